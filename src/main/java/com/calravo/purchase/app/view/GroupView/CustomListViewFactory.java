/*
 * Singleton that maps a group's data-list style id to a view. Only style 1030 builds one: a
 * CustomLinearLayoutView created with 8 and 12 that holds a CustomSlidView for the group. Any
 * other id, or a group without a style, gives null.
 */
package com.calravo.purchase.app.view.GroupView;

import android.content.Context;
import android.view.View;

import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.categorynew.customview.CustomLinearLayoutView;
import com.calravo.purchase.categorynew.customview.CustomSlidView;

public class CustomListViewFactory {

    /**
     * The instance is created when CustomListViewHolder is first loaded, on the first call. JVM
     * class initialisation runs this once even with concurrent callers.
     */
    public static CustomListViewFactory getInstance(){
        return CustomListViewHolder.INSTANCE;
    }

    public View createView(Context mContext, Group group){
        DataListStyle dataListStyle = group.getDataListStyle();
        group.getBaseBeanList();
        View view = null;
        if(dataListStyle != null){
            int styleId = dataListStyle.getStyleId();
            //根据样式的ID绘制不同的View
            switch (styleId){
                case 1030:
                    view = createCustomLinearView(mContext, group);
                    break;
                default:
                    break;
            }
        }
        return view;
    }

    /**
     * 创建自定义类型的LinearLayoutView
     * @param mContext
     * @param group
     * @return
     */
    private View createCustomLinearView(Context mContext, Group group){
        CustomLinearLayoutView customView = new CustomLinearLayoutView(mContext,8,12);
        customView.addView(new CustomSlidView(mContext, group));
        return customView;
    }

    private static class CustomListViewHolder{
        private static final CustomListViewFactory INSTANCE = new CustomListViewFactory();
    }
}
