/*
 * Loads the current skin's tab icons from the skin_using directory on an IO thread and hands them
 * to a callback on the Android main thread. loadIcons fills a static list of ten icon tags,
 * buildIconArray turns each tag into a Drawable keyed by that tag, and isAllIconsLoaded decides
 * between onIconsLoaded and onLoadFailed. Tags 2, 4, 5, 8 and 15 become checked/normal state
 * drawables and the rest plain images, with file paths built by SkinManager.
 */
package com.calravo.purchase.main;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.purchase.CalravoApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SkinIconLoader {

    /**
     * Static, so the tag list is shared by every loader instance; isAllIconsLoaded relies on its
     * order when it looks up tag i.
     */
    private static final List<Integer> iconIds = new ArrayList<>();

    /**
     * Appends to the list rather than replacing it; loadIcons only calls it when the list is empty
     * or not exactly ten long.
     */
    private void initIconIds() {
        iconIds.add(7);
        iconIds.add(16);
        iconIds.add(17);
        iconIds.add(18);
        iconIds.add(6);
        iconIds.add(2);
        iconIds.add(4);
        iconIds.add(8);
        iconIds.add(15);
        iconIds.add(5);
    }

    public void loadIcons(final IconLoadCallback callback) {
        if (callback != null) {
            if (CollectionUtils.isEmpty(iconIds) || iconIds.size() != 10) {
                initIconIds();
            }

            // The map step, which reads files, runs on Schedulers.io(); the result handler runs on
            // the main thread, so the callback may touch views.
            Observable.just(iconIds).map(new Func1<List<Integer>, SparseArray<Drawable>>() {
                @Override
                public SparseArray<Drawable> call(List<Integer> iconIds) {
                    return buildIconArray(iconIds);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SparseArray<Drawable>>() {
                @Override
                public void call(SparseArray<Drawable> icons) {
                    if (isAllIconsLoaded(icons)) {
                        callback.onIconsLoaded(icons);
                    } else {
                        callback.onLoadFailed();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On an error neither callback method is called; the stack trace is only
                    // printed.
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * Returns null for an empty list. A tag whose image could not be built is still put, with a
     * null value.
     */
    private SparseArray<Drawable> buildIconArray(List<Integer> iconIds) {
        SparseArray<Drawable> iconsArray = null;
        if (!CollectionUtils.isEmpty(iconIds)) {
            iconsArray = new SparseArray<>();
            for (int iconId : iconIds) {
                Drawable icon = createIcon(iconId);
                iconsArray.put(iconId, icon);
            }
        }
        return iconsArray;
    }

    private boolean isAllIconsLoaded(SparseArray<Drawable> icons) {
        boolean loaded = false;
        // 图标全部加载完成的标示：1.iconArray不为空；2.大小等于图标种类。
        if (icons == null || icons.size() != 10) {
            return loaded;
        }
        // 图标16允许缺失
        for (int i = 0; i < icons.size(); i++) {
            // Position i indexes the static tag list, so i = 1 looks up tag 16, the only tag
            // allowed to be null.
            if (icons.get(iconIds.get(i)) == null && (iconIds.get(i) != 16)) {
                return loaded;
            }
        }
        loaded = true;
        return loaded;
    }

    // 生成图片Drawable,支持格式：.png
    private Drawable createIcon(int iconTag) {
        Drawable d = null;
        // Tags outside both groups return null, which isAllIconsLoaded treats as a failure unless
        // the tag is 16.
        switch (iconTag) {
            case 2:
            case 4:
            case 5:
            case 8:
            case 15:
                d = createStateIcon(iconTag);
                break;
            case 6:
            case 7:
            case 16:
            case 17:
            case 18:
                d = createNormalIcon(iconTag);
                break;
        }

        return d;
    }

    private StateListDrawable createStateIcon(int iconTag) {
        StateListDrawable d = new StateListDrawable();
        Drawable normal = createNormalIcon(iconTag);
        Drawable selected = createCheckedIcon(iconTag);
        // Either image missing makes the whole state drawable null, so the load counts as failed.
        if (normal != null && selected != null) {
            // The checked state is added first because a StateListDrawable uses the first matching
            // state set and the empty set matches every state; the other order would never show
            // the selected image.
            d.addState(new int[]{android.R.attr.state_checked}, selected);
            d.addState(new int[]{}, normal);
        } else {
            d = null;
        }
        return d;
    }

    private Drawable createNormalIcon(int iconTag) {
        Drawable d;
        //判断如果不存在皮肤文件，则返回空的Drawable
        if (!DeviceUtils.fileExists(CalravoApplication.getAppContext(), SkinManager.getUsingSkinDir())) {
            d = null;
        } else {
            String iconPath = SkinManager.getNormalIconPath(SkinManager.getUsingSkinDir(), iconTag);
            d = Drawable.createFromPath(iconPath);
        }
        return d;
    }

    private Drawable createCheckedIcon(int iconTag) {
        Drawable d;
        //判断如果不存在皮肤文件，则返回空的Drawable
        if (!DeviceUtils.fileExists(CalravoApplication.getAppContext(), SkinManager.getUsingSkinDir())) {
            d = null;
        } else {
            String iconSelectedPath = SkinManager.getCheckedIconPath(SkinManager.getUsingSkinDir(), iconTag);
            d = Drawable.createFromPath(iconSelectedPath);
        }
        return d;
    }

    /**
     * Receivers get either the full icon array keyed by tag or a failure signal, both on the main
     * thread.
     */
    public interface IconLoadCallback {

        void onIconsLoaded(SparseArray<Drawable> icons);

        void onLoadFailed();

    }

}
