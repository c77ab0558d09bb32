/*
 * Lets the user pick a province, city and district in a dialog fragment, either from list dialogs
 * built from a location file or through a locate callback, and posts the result on EventBus.
 * onCreate starts a background parse of the location JSON. Its result reaches the shared handler
 * as message 0, which stores the country tree and, if preset text was given, fills the views and
 * starts a background name match. Tapping a field opens a list dialog whose clicks send messages 1
 * to 3 to the same handler. Save builds an address holder from the three view texts.
 */
package com.calravo.purchase.microshop.address;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.util.AreaLocationLoader;
import com.calravo.purchase.app.util.BackgroundTask;
import com.calravo.purchase.app.util.LocationUtils;
import com.calravo.purchase.microshop.address.bean.AreaLocation;
import com.calravo.purchase.microshop.address.bean.CityLocation;
import com.calravo.purchase.microshop.address.bean.CountryLocation;
import com.calravo.purchase.microshop.address.bean.ProvinceLocation;
import com.calravo.purchase.microshop.address.model.AddressHolder;
import com.calravo.purchase.microshop.adapter.AreaAdapter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class LocationDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The four selections form a chain: province comes from country's list, city from province's
     * nodes, and area from city's nodes. The handler and locateArea write these fields, and
     * showListDialog reads them to decide which list it can open.
     */
    private CountryLocation country; // 国家数据
    private ProvinceLocation province; // 省数据
    private CityLocation city; // 城市数据
    private AreaLocation area; // 区域数据
    private TextView provinceView, cityView, areaView, locateView, saveView;
    private AreaAdapter<ProvinceLocation> provinceAdapter; // 省数据
    private AreaAdapter<CityLocation> cityAdapter; // 城市数据
    private AreaAdapter<AreaLocation> areaAdapter; // 区域数据
    /**
     * Holds only the most recent list dialog, so the handler can dismiss it after a pick. Each
     * showListDialog call replaces it.
     */
    private Dialog listDialog;
    /**
     * Set in onAttach and used as the target of most toasts.
     */
    private Activity activity;
    private Context context;
    /**
     * onUpdate is called once from onCreate and again whenever a locate attempt fails.
     */
    private AddressActivity.Callback callback;
    // 最后点击时间
    private long lastClickTime;
    /**
     * One shared fragment. It is assigned only in getInstance and cleared in onDestroy, so every
     * caller until then gets the same object and the same fields.
     */
    private static LocationDialog instance = null;
    /**
     * Supplies the locate step. When it is unset, a locate tap is reported as a failure.
     */
    private AreaCallback areaCallback;

    /**
     * Should be set before the dialog is created, because onCreate already calls onUpdate and
     * skips it only when it is null.
     */
    public void setCallback(AddressActivity.Callback callback) {
        this.callback = callback;
    }


    public void setAreaCallback(AreaCallback areaCallback) {
        this.areaCallback = areaCallback;
    }

    /**
     * Returns the shared fragment, building a new one on the first call or after onDestroy has
     * cleared the static field.
     */
    public static LocationDialog getInstance() {
        if (instance == null) {
            instance = new LocationDialog();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
        context = getActivity();
        // 读取城市的json文件
        loadCountryData();
        if (callback != null) {
            callback.onUpdate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_address_locate, null);
        provinceView = (TextView) view.findViewById(R.id.tv_province);
        cityView = (TextView) view.findViewById(R.id.tv_city);
        areaView = (TextView) view.findViewById(R.id.tv_area);
        saveView = (TextView) view.findViewById(R.id.tv_save);
        locateView = (TextView) view.findViewById(R.id.tv_locate);
        // All five views route to onClick, which dispatches on the view id.
        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        locateView.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_locate:
                //判断是否快速点击
                if (isDoubleClick()) {
                    return;
                }
                if (!NetworkUtils.isConnected(context)) {
                    ToastUtils.show(activity, "网络连接出问题啦");
                    return;
                }
                try {
                    // The callback fills the three views and reports success. True closes this
                    // dialog. False asks the host to update and shows a retry toast.
                    if (LocationUtils.isLocationEnabled(context)) {
                        if (areaCallback != null) {
                            boolean locate = areaCallback.locate(provinceView, cityView, areaView);
                            if (locate) {
                                dismiss();
                            } else {
                                callback.onUpdate();
                                ToastUtils.show(activity, "定位失败，请重试或手动选择");
                            }
                        } else {
                            Logger.debug("回调的时候,dialogValue为空,原因是高德定位数据还没有返回");
                            callback.onUpdate();
                            ToastUtils.show(activity, "定位失败，请重试或手动选择");
                        }
                    } else {
                        // When location services are off, a toast is shown and the settings screen
                        // opens only if the GPS provider is also off.
                        ToastUtils.show(activity, "请在手机“设置-位置服务”开启定位功能");
                        openLocationSettings();
                    }
                } catch (Exception e) {
                    Logger.debug(e.getMessage());
                    ToastUtils.show(activity, "请在手机“设置-位置服务”开启定位功能");
                }
                break;
            case R.id.tv_save:
                // Save reads the view texts, not the fields, so names filled by locate or by a
                // preset are saved as well.
                String text_province = provinceView.getText().toString().trim();
                String text_city = cityView.getText().toString().trim();
                String text_area = areaView.getText().toString().trim();
                // All three texts must be non-empty. Otherwise the toast names the first missing
                // level; for example, a set province with an empty city asks for city and
                // district.
                if (!TextUtils.isEmpty(text_province) && !TextUtils.isEmpty(text_city) && !TextUtils.isEmpty(text_area)) {
                    CustomerAddress address = new CustomerAddress();
                    address.setProvince(text_province);
                    address.setCity(text_city);
                    address.setDistrict(text_area);

                    AddressHolder addressHolder = new AddressHolder();
                    addressHolder.setAddress(address);
                    addressHolder.count = 1;
                    // area is non-null only after a list pick or a full match in locateArea.
                    // Otherwise the loader is asked for an id by name, and this holder is posted
                    // without a label.
                    if (area != null) {
                        addressHolder.label = area.getId();
                        Logger.info("zhangsan", "areaL:::::" + area.getId());
                    } else {
                        AreaLocationLoader.getInstance().loadAreaId(context, text_area, text_city, text_province);
                    }

                    // Posted before dismiss, so subscribers receive the holder while this dialog
                    // is still attached.
                    EventBus.getDefault().post(addressHolder);
                    dismiss();
                } else if (TextUtils.isEmpty(text_province)) {
                    Toast.makeText(context, "请选择相应的省份,城市及区域", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(text_city)) {
                    Toast.makeText(context, "请选择相应的城市及区域", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(text_area)) {
                    Toast.makeText(context, "请选择相应的区域", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_province:
                showListDialog(1);
                break;
            case R.id.tv_city:
                showListDialog(2);
                break;
            case R.id.tv_area:
                showListDialog(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null activity leaves any earlier value in place.
        if (activity != null) {
            this.activity = activity;
        }
    }

    /**
     * 显示城市列表对话框
     *
     * @param type 1 省, 2 城市, 3 区域
     */
    private void showListDialog(final int type) {
        listDialog = new Dialog(context, R.style.SelectAreaDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_select_area_liteview, null);
        listDialog.setContentView(v);
        ListView listView = (ListView) v.findViewById(R.id.listview);
        if (type == 1) {// 省
            if (country == null || country.getList().isEmpty()) {
                Logger.debug("country fail");
                return;
            }
            provinceAdapter = new AreaAdapter<ProvinceLocation>(context, country.getList());
            listView.setAdapter(provinceAdapter);
        } else if (type == 2) {// 城市
            if (province == null || province.getNode().isEmpty()) {
                ToastUtils.show((Activity)context, "请选择相应的省份");
                Logger.debug("province fail");
                return;
            }
            cityAdapter = new AreaAdapter<CityLocation>(context, province.getNode());
            listView.setAdapter(cityAdapter);
        } else if (type == 3) {// 区域
            if (city == null || city.getNode().isEmpty()) {
                ToastUtils.show((Activity)context, "请选择相应的省份及城市");
                Logger.debug("city fail");
                return;
            }
            areaAdapter = new AreaAdapter<AreaLocation>(context, city.getNode());
            listView.setAdapter(areaAdapter);
        }
        // A row click highlights the row, then sends the position as arg1 with what equal to type.
        // The level update therefore runs through the handler, like the initial load.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    provinceAdapter.setSelectedPosition(position);
                    provinceAdapter.notifyDataSetChanged();
                    handler.obtainMessage(1, position, position).sendToTarget();
                } else if (type == 2) {
                    cityAdapter.setSelectedPosition(position);
                    cityAdapter.notifyDataSetChanged();
                    handler.obtainMessage(2, position, position).sendToTarget();
                } else if (type == 3) {
                    areaAdapter.setSelectedPosition(position);
                    areaAdapter.notifyDataSetChanged();
                    handler.obtainMessage(3, position, position).sendToTarget();
                }
            }
        });
        Window window = listDialog.getWindow();
        window.setWindowAnimations(R.style.selectAreaDialogWindowAnim); // 添加动画
        DisplayMetrics dm = new DisplayMetrics();
        // Uses getActivity rather than the stored context to read the screen size.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕分辨率
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams wl = window.getAttributes();
        // For example, a 1080 by 1920 screen gives a 648 by 1344 list window.
        wl.width = (int) (screenWidth * 0.6);
        wl.height = (int) (screenHeight * 0.7);
        window.setAttributes(wl);
        listDialog.show();
    }

    /**
     * 初始化数据及省、市、区点击事件
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        country = (CountryLocation) msg.obj;
                        Logger.debug("初始化实体");
                        // Preset text is split on single spaces into province, city and district.
                        // For example, "A B C" sets the three views and starts locateArea with
                        // "A", "B" and "C". Fewer than three parts throws on the array index, and
                        // the catch logs it, leaving any views already set.
                        if (addressText != null && !"".equals(addressText)) {
                            String adressArry[] = addressText.split(" ");
                            provinceView.setText(adressArry[0]);
                            cityView.setText(adressArry[1]);
                            areaView.setText(adressArry[2]);
                            // The province, city and area fields are set only when the match
                            // result returns.
                            locateArea(adressArry[0].trim(), adressArry[1].trim(), adressArry[2].trim());
                        }
                    } catch (Throwable e) {
                        Logger.error("LocationDialog Exception-->", e);
                    }
                    break;
                case 1:
                    try {
                        // The list dialog closes before the selection is applied, even if the data
                        // check below returns early.
                        if (listDialog != null && listDialog.isShowing()) {
                            listDialog.dismiss();
                        }
                        if (country == null || country.getList().isEmpty()) {
                            return;
                        }
                        // arg1 is the clicked row position, which indexes the same list the
                        // adapter was built from.
                        province = country.getList().get(msg.arg1);
                        provinceView.setText("" + province.getName());
                        // A province with exactly one city selects that city at once. With
                        // several, city is cleared so the city list must be used. With zero, the
                        // previous city and texts stay.
                        if (province.getNode().size() == 1) {
                            city = province.getNode().get(0);
                            cityView.setText(province.getNode().get(0).getName());
                            areaView.setText("");
                        } else if (province.getNode().size() > 1) {
                            cityView.setText("");
                            areaView.setText("");
                            city = null;
                        }
                    } catch (Throwable e) {
                        Logger.error("LocationDialog Exception-->", e);
                    }
                    break;
                case 2:
                    try {
                        if (listDialog != null && listDialog.isShowing()) {
                            listDialog.dismiss();
                        }
                        if (province == null || province.getNode().isEmpty()) {
                            return;
                        }
                        city = province.getNode().get(msg.arg1);
                        cityView.setText("" + city.getName());
                        // area is cleared because it belonged to the previous city. Otherwise save
                        // would send a stale label.
                        area = null;
                        areaView.setText("");
                    } catch (Throwable e) {
                        Logger.error("LocationDialog Exception-->", e);
                    }
                    break;
                case 3:
                    try {
                        if (listDialog != null && listDialog.isShowing()) {
                            listDialog.dismiss();
                        }
                        if (city == null || city.getNode().isEmpty()) {
                            return;
                        }
                        // area is set here, so save uses its id instead of looking one up by name.
                        area = city.getNode().get(msg.arg1);
                        areaView.setText("" + area.getName());
                    } catch (Throwable e) {
                        Logger.error("LocationDialog Exception-->", e);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 读取城市的json文件转换成CountryLocation实体
     */
    @SuppressLint("NewApi")
    private void loadCountryData() {
        BackgroundTask<CountryLocation> task = new BackgroundTask<CountryLocation>() {
            @Override
            protected CountryLocation runInBackground(String... params) {
                return loadLocation(params);
            }

            @Override
            protected CountryLocation doInBackground(String... params) {
                return loadLocation(params);
            }

            @Override
            protected void onPostExecute(CountryLocation value) {
                handleResult(value);
            }

            protected CountryLocation loadLocation(String... params) {
                CountryLocation country = null;
                try {
                    StringBuffer sb = AreaLocationLoader.getInstance().readLocationText(context);
                    // Null or empty text leaves the result null. A parse failure is logged and
                    // also yields null.
                    if (sb != null && sb.length() > 0) {
                        country = JSON.parseObject(sb.toString(), CountryLocation.class);
                    }

                } catch (Exception e) {
                    Logger.debug(e.getMessage());
                }
                return country;
            }

            protected void handleResult(CountryLocation value) {
                super.onPostExecute(value);
                // Only a non-null tree is sent as message 0. On failure, country stays null and no
                // list can open.
                if (value != null) {
                    Logger.debug("location file read success");
                    handler.obtainMessage(0, value).sendToTarget();
                } else {
                    Logger.debug("location file read fail");
                }
            }

        };

        // When DeviceUtils.hasHoneycomb is true, the task gets its own newly created cached pool.
        // Otherwise plain execute is used.
        if (DeviceUtils.hasHoneycomb()) {
            ExecutorService exes = Executors.newCachedThreadPool();
            task.executeOnExecutor(exes);
        } else {
            task.execute();
        }
    }

    /**
     * 判断定位地区是否能匹配
     */
    private void locateArea(final String province_str, final String city_str, final String area_str) {
        BackgroundTask<Boolean> task = new BackgroundTask<Boolean>() {
            @Override
            protected Boolean runInBackground(String... params) {
                return matchLocation(params);
            }

            @Override
            protected Boolean doInBackground(String... params) {
                return matchLocation(params);
            }

            @Override
            protected void onPostExecute(Boolean value) {
                handleResult(value);
            }

            // Matches found on the worker, copied to the dialog fields on the UI thread.
            private ProvinceLocation provinceFound;
            private CityLocation cityFound;
            private AreaLocation areaFound;

            protected Boolean matchLocation(String... params) {
                Boolean finded = false;
                try {
                    if (country == null || country.getList().isEmpty()) {
                        Log.i("update", "fail");
                        return finded;
                    }
                    List<ProvinceLocation> provinces = country.getList();

                    // Matching is by containment. For example, preset "Hubei" matches a province
                    // named "Hubei Province", because contains holds and the first two characters
                    // "Hu" agree.
                    for (ProvinceLocation provinceL : provinces) {
                        if (provinceL.getName().contains(province_str)) {// 匹配省份名
                            // A preset shorter than two characters throws inside substring. The
                            // catch below logs it, and the method returns whatever finded held.
                            if (provinceL.getName().substring(0, 2).equals(province_str.substring(0, 2))) {// 相同省份
                                // The found province and city are kept as soon as each matches. The
                                // dialog fields are set from them on the UI thread.
                                provinceFound = provinceL;
                                // Set only when a district matches. It lets the two enclosing
                                // loops stop together.
                                boolean stop = false;// 是否停止外层循环
                                for (CityLocation cityL : provinceL.getNode()) {
                                    if (cityL.getName().contains(city_str)) {// 匹配市名
                                        cityFound = cityL;
                                        // Cleared for each matching city, so only a district match
                                        // inside that city ends the scan.
                                        stop = false;
                                        for (AreaLocation areaL : cityL.getNode()) {
                                            if (areaL.getName().contains(area_str)) {// 匹配区
                                                areaFound = areaL;
                                                finded = true;
                                                stop = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Without a district match the scan goes on, so cityFound ends
                                    // as the last matching city scanned.
                                    if (stop) {
                                        break;
                                    }
                                }

                                // Without a full match, later matching provinces are still tried
                                // and overwrite provinceFound.
                                if (stop) {
                                    break;
                                }

                            }
                        }

                    }
                } catch (Exception e) {
                    Logger.debug(e.getMessage());
                }
                return finded;
            }

            protected void handleResult(Boolean value) {
                super.onPostExecute(value);
                // A province or city found without a full match is still kept, so its list opens
                // for the preset names. Views change only on a full match, so city and area are
                // non-null there.
                if (provinceFound != null) {
                    province = provinceFound;
                }
                if (cityFound != null) {
                    city = cityFound;
                }
                if (value && provinceFound != null) {
                    area = areaFound;
                    provinceView.setText(province.getName());
                    cityView.setText("" + city.getName());
                    areaView.setText("" + area.getName());
                }
            }
        };

        if (DeviceUtils.hasHoneycomb()) {
            ExecutorService exes = Executors.newCachedThreadPool();
            task.executeOnExecutor(exes);
        } else {
            task.execute();
        }
    }

    /**
     * 打开定位服务设置
     */
    public void openLocationSettings() {
        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loaded data and preset text are cleared. A later show reloads the file.
        country = null;
        province = null;
        city = null;
        area = null;
        addressText = null;
        // The views, the list dialog and the callback hold the host Activity, so the static field
        // lets this instance go. The next getInstance builds a new one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * An implementation fills the three views and returns whether the location was resolved.
     * onClick dismisses the dialog only on true.
     */
    public interface AreaCallback {
        boolean locate(TextView provinceView, TextView cityView, TextView districtView);
    }

    /**
     * The text is read only when message 0 arrives, so it must be set before the file finishes
     * loading. The expected form is three names separated by single spaces.
     */
    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    /**
     * The empty default is skipped by the handler, so no preset is applied.
     */
    private String addressText = "";

    /**
     * Returns true for a tap 1 to 799 ms after the last accepted one. For example, with the last
     * at 1000 and now at 1500, the gap is 500, the result is true, and lastClickTime stays 1000.
     * Only accepted taps update the time. A first tap, or a clock that moved backwards, gives
     * false.
     */
    public boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long diffTime = time - lastClickTime;
        boolean isGenuineClick = (0 < diffTime) && (diffTime < 800);
        if (!isGenuineClick) {
            lastClickTime = time;
        }
        return isGenuineClick;
    }

}
