/*
 * Finds an area ID by reading a location JSON text, parsing it with fastjson into a country,
 * province, city and area tree, and matching the given names level by level. The file comes from
 * the external files directory if it exists there, otherwise from internal storage, otherwise from
 * the bundled asset. The lookup runs in a BackgroundTask. Its result, or "" when nothing matched,
 * is posted to the default EventBus as an AddressHolder with count 2. The reading and parsing do
 * IO, so they must stay off the UI thread.
 */
package com.calravo.purchase.app.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.io.IoUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.microshop.address.bean.AreaLocation;
import com.calravo.purchase.microshop.address.bean.CityLocation;
import com.calravo.purchase.microshop.address.bean.CountryLocation;
import com.calravo.purchase.microshop.address.bean.ProvinceLocation;
import com.calravo.purchase.microshop.address.model.AddressHolder;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 从location file获取area ID的类
 * <p/>
 * 此类因为涉及到读取IO操作，统统不能在ui线程中运行
 */
public class AreaLocationLoader {

    private static AreaLocationLoader instance = null;

    private AreaLocationLoader() {

    }

    /**
     * The instance holds no state of its own, so any instance behaves the same.
     */
    public static AreaLocationLoader getInstance() {
        if (instance == null) {
            instance = new AreaLocationLoader();
        }
        return instance;
    }

    /**
     * 从文件中加载出StringBuffer
     *
     * @param context
     * @return
     */
    public StringBuffer readLocationText(Context context) {
        // Returns the whole file with its line breaks removed, since readLine strips them and
        // append adds none. It returns null on any exception, so callers must check for null as
        // well as for emptiness.
        StringBuffer sb = null;
        String fileName = getLocationFilePath();
        BufferedReader buffreader = null;
        try {
            InputStream instream = openLocationStream(fileName, context);
            InputStreamReader inputreader = new InputStreamReader(instream);
            buffreader = new BufferedReader(inputreader);
            String line = "";
            sb = new StringBuffer("");

            while ((line = buffreader.readLine()) != null) {
                sb.append(line);
            }

        } catch (Exception e) {
            Logger.logError(e.getMessage());
            sb = null;
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader and stream it wraps.
            IoUtils.close(buffreader);
        }
        return sb;
    }

    /**
     * 获取location文件路径
     *
     * @return
     */
    public String getLocationFilePath() {
        // The bare name is kept when external storage is unavailable, when the external files
        // directory is null, or when any exception occurs in the check.
        String fileName = "location.txt";
        try {
            if (DeviceUtils.isExternalStorageAvailable() && (CalravoApplication.getAppContext().getExternalFilesDir("")) != null) {
                // SDcard filepath即/storage/emulated/0/Android/data/com.calravo.purchase/files/location.txt
                fileName =
                        CalravoApplication.getAppContext().getExternalFilesDir("").getAbsolutePath()
                                + File.separator
                                + fileName;
            }
        } catch (Exception e) {
        }
        return fileName;
    }

    /**
     * 打开location输入流 ,外部输入流读不到读默认内部输入流，内部输入流读不到读默认asset目录
     *
     * @param fileName
     * @param context
     * @return
     * @throws IOException
     */
    private InputStream openLocationStream(String fileName, Context context) throws IOException {
        // Opening is tried in order: the file at fileName if it exists, then openFileInput, then
        // the asset. openFileInput rejects names that contain a path separator, so when fileName
        // is the full external path and that file is missing, this step throws and the asset is
        // used. An IOException from the asset open escapes this method and is caught by
        // readLocationText.
        InputStream inputStream = null;
        FileInputStream is = null;
        try {
         // 判断该文件是否存在
            if (DeviceUtils.fileExists(fileName)) {
                // 外部SD卡
                is = new FileInputStream(fileName);
                Logger.info("tkent", "read [External-SD]Android/data/package/files/ download file OK");
            } else {
                // 默认内部存储
                is = CalravoApplication.getAppContext().openFileInput(fileName);
                Logger.info("tkent", "read [Internal-SD]package/files/ download file OK");
            }
            inputStream = is;
        } catch (Exception e) {
            Logger.error("tkent", e.getMessage());
        } finally {
            // The asset fallback sits in finally, so it also runs after an exception in the try
            // block.
            if (inputStream == null) {
                // 加载应用Assets目录下文件
                inputStream = context.getResources().getAssets().open("location.txt");
                Logger.debug("tkent", "read assets Default file");
            }
        }
        return inputStream;
    }

    public void loadAreaId(final Context context, final String district, final String city, final String province) {

        new BackgroundTask<String>() {

            // Both overrides delegate to queryAreaId. execute passes no params, so the lookup uses
            // only the captured district, city and province.
            @Override
            protected String runInBackground(String... params) {
                return queryAreaId(params);
            }

            @Override
            protected String doInBackground(String... params) {
                return queryAreaId(params);
            }

            protected String queryAreaId(String... params) {
                String id = null;
                try {
                    // 此处利用Json兼容Java对象来解析
                    StringBuffer sb = readLocationText(context);

                    if (sb != null && sb.length() > 0) {
                        String locationTotalStr = sb.toString();
                        CountryLocation countryLocation =
                                JSON.parseObject(locationTotalStr, CountryLocation.class);
                        if (countryLocation != null) {
                            String districtStr; // 省份的字符串
                            // districtStr falls back to city when district is null or empty, and
                            // it is matched against province-level names.
                            if (district != null && district.length() > 0) {
                                districtStr = district;
                            } else {
                                districtStr = city;
                            }

                            // 三层循环 Map Json格式 省 -》市 -》区 -》id
                            for (ProvinceLocation provinceLocation : countryLocation.getList()) {

                                // A province is kept only if its name contains districtStr and
                                // begins with the same two characters; for example, "XYZ" matches
                                // "XY" but not "YZ". A districtStr shorter than two characters
                                // makes substring throw, and the catch below turns that into a
                                // null id.
                                if (!provinceLocation.getName().contains(districtStr)
                                        || !provinceLocation.getName().substring(0, 2).equals(
                                                districtStr.substring(0, 2))) {
                                    continue;
                                }

                                for (CityLocation cityLocation : provinceLocation.getNode()) {
                                    // Within a kept province, a city's name must contain city and
                                    // an area's name must contain province; the first such area's
                                    // id is returned at once, ending every loop.
                                    if (cityLocation.getName().contains(city)) {
                                        for (AreaLocation areaLocation : cityLocation.getNode()) {
                                            if (areaLocation.getName().contains(province)) {
                                                return areaLocation.getId();
                                            }
                                        }
                                    } else {
                                        continue;
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including an unreadable file, bad JSON, null lists or names, or
                    // strings that are too short, is logged and yields null.
                    Logger.logInfo(e.getMessage());
                }
                return id;
            }

            @Override
            protected void onPostExecute(String id) {
                super.onPostExecute(id);
                AddressHolder holder = new AddressHolder();
                // A null or empty id becomes an empty label, so an event is posted either way and
                // subscribers must check the label.
                if (id != null && id.length() > 0) {
                    Logger.logInfo("success:GET ID success");
                    holder.label = id;
                } else {
                    holder.label = "";
                    Logger.logError("fail:GET Area ID fail");
                }
                holder.count = 2;
                EventBus.getDefault().post(holder);
            }
        }.execute();
    }
}
