/*
 * Adds fragment navigation to the base activity. Push, add and replace each build a FragmentParam
 * for processFragement, which reuses the fragment found under its tag or creates the class by
 * reflection, then adds, shows or replaces it in the container from getFragmentContainerId. A
 * fragment's tag and its back-stack entry name are both targetClass.toString(), and goToFragment
 * and popTopFragment depend on that to find fragments again. currentFragment follows the fragment
 * last entered or returned to, which is told through onEnter or onBack.
 */
package com.calravo.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.fragment.FragmentParam;
import com.calravo.core.utils.log.Logger;

public abstract class BaseCoreFragmentActivity extends BaseCoreActivity {

    /**
     * 当前正展示的Fragment
     */
    protected BaseCoreFragment currentFragment;

    /**
     * 压入Fragment到回退栈
     *
     * @param targetClass 目标Fragment类
     * @param bundle
     */
    public void pushFragmentToBackStatck(Class<?> targetClass, Bundle bundle) {
        // type keeps FragmentParam's default, and processFragement treats any type other than ADD
        // as a replace.
        FragmentParam param = new FragmentParam();
        param.targetClass = targetClass;
        param.arguments = bundle;
        param.addToBackStack = true;
        processFragement(param);
    }

    /**
     * 添加子 Fragment不添加到回退栈
     *
     * @param targetClass 目标Fragment类
     * @param bundle
     */
    public void addFragment(Class<?> targetClass, Bundle bundle) {
        FragmentParam param = new FragmentParam();
        param.targetClass = targetClass;
        param.arguments = bundle;
        param.addToBackStack = false;
        processFragement(param);
    }

    /**
     * 替换 Fragment不添加到回退栈
     *
     * @param targetClass 目标Fragment类
     * @param bundle
     */
    public void replaceFragment(Class<?> targetClass, Bundle bundle) {
        FragmentParam param = new FragmentParam();
        param.targetClass = targetClass;
        param.arguments = bundle;
        param.type = FragmentParam.TYPE.REPLACE;
        param.addToBackStack = false;
        processFragement(param);
    }

    protected String getFragmentTag(FragmentParam param) {
        // Gives e.g. "class com.example.HomeFragment"; goToFragment looks fragments up by
        // targetClass.toString() directly, so an override returning another string stops those
        // lookups from matching.
        return new StringBuilder(param.targetClass.toString()).toString();
    }

    private void processFragement(FragmentParam param) {
        int resId = getFragmentContainerId();
        // Without a positive container id or a target class nothing happens; BaseCoreMVPActivity
        // returns 0 here by default.
        if (resId <= 0 || param.targetClass == null) {
            return;
        }
        try {
            String tag = getFragmentTag(param);

            // A fragment already registered under the tag is reused, so its arguments are not
            // replaced and the new bundle reaches it only through onEnter.
            BaseCoreFragment fragment = (BaseCoreFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                // The class needs an accessible no-argument constructor; instantiation and access
                // failures are logged below and nothing is committed.
                fragment = (BaseCoreFragment) param.targetClass.newInstance();
                fragment.setArguments(param.arguments);
            }
            // onEnter is called before the transaction is built or committed.
            fragment.onEnter(param.arguments);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // For ADD, a fragment already added is only shown; every other type replaces the
            // container's content.
            if (param.type == FragmentParam.TYPE.ADD) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(resId, fragment, tag);
                }
            } else {
                transaction.replace(resId, fragment, tag);
            }

            currentFragment = fragment;

            if (param.addToBackStack) {
                // The back-stack entry is named with the tag, which goToFragment and
                // popTopFragment later use to find the fragment.
                transaction.addToBackStack(tag);
            }

            // Commits even after state has been saved, at the cost of the change possibly being
            // lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            Logger.error(e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 回退到指定的Fragment
     *
     * @param bundle
     */
    public void goToFragment(Class<?> targetClass, Bundle bundle) {
        if (null == targetClass) {
            return;
        }
        // onBack runs before the pop; popping with flag 0 leaves the named entry on the stack and
        // removes only the entries above it.
        BaseCoreFragment fragment = (BaseCoreFragment) getSupportFragmentManager().findFragmentByTag(targetClass.toString());
        if (fragment != null) {
            currentFragment = fragment;
            fragment.onBack(bundle);
        }
        getSupportFragmentManager().popBackStackImmediate(targetClass.toString(), 0);
    }

    /**
     * 回退最顶层的Fragment
     */
    public void popTopFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        // Pops first, then reads the new top, e.g. with stack [A, B, C] C is popped, the count is
        // 2, entry 1 is B's tag, and B gets onBack(bundle).
        fm.popBackStackImmediate();
        currentFragment = null;
        int count = fm.getBackStackEntryCount();
        // 回退栈已空时没有可通知的Fragment
        if (count <= 0) {
            return;
        }
        String tag = fm.getBackStackEntryAt(count - 1).getName();
        currentFragment = (BaseCoreFragment) fm.findFragmentByTag(tag);
        if (currentFragment != null) {
            currentFragment.onBack(bundle);
        }
    }

    /**
     * 回退到首页根Fragment
     *
     * @param bundle
     */
    public void popToRoot(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        // With [A, B, C] the loop pops C and B, then popTopFragment pops A too, leaving the count
        // at 0, so no onBack fires and currentFragment ends null.
        while (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate();
        }
        popTopFragment(bundle);
    }

    /**
     * 请子类返回Fragment的父容器id,如果返回的id不大于0，则不会处理fragment切换
     *
     * @return
     */
    protected abstract int getFragmentContainerId();
}
