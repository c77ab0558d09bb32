/*
 * Lazily created singleton that chooses a text color from the stored sex preference. Both branches
 * read the white color resource, so it returns white for every stored value.
 */
package com.calravo.purchase.app.theme;

import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;

/**
 *  获取当前主题下的颜色资源
 * 
 */
public class ThemeColorHelper {

    private static ThemeColorHelper instance = null;
    
    private ThemeColorHelper(){
        
    }
    
    public static ThemeColorHelper getInstance(){
        // Double-checked locking: the outer check skips the lock after creation, and the inner
        // check stops two threads that both passed the first check from each creating an instance.
        if (instance == null) {
            synchronized (ThemeColorHelper.class) {
                if (instance == null) {
                    instance = new ThemeColorHelper();
                }
            }
        }
        
        return instance;
    }
    
    /**
     * 主题色，性别为男时与其他情况均返回白色
     */
    public int getTextColor(){
    
        Sex currentSex = AppPreferences.getInstance().getSex(CalravoApplication.getAppContext());
        
        int textColor = AppManager.getInstance().getResources().getColor(R.color.color_white);
        
        if(currentSex == Sex.SEX_BOY){
            textColor = AppManager.getInstance().getResources().getColor(R.color.color_white);
        }
        
        return textColor;
    }
}
