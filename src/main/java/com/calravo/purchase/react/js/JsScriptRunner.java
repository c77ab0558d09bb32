/*
 * Calls a named JavaScript function from source text with Rhino and returns its result as a
 * string. runFunction enters a Rhino context, evaluates the preload scripts (read from assets and
 * cached in scriptCache) and then the given text into a fresh scope, and calls the function with
 * the given parameters. Any failure along the way yields null, and exceptions are logged and
 * uploaded.
 */
package com.calravo.purchase.react.js;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.react.c.RnErrorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * 运行Js脚本
 */
public class JsScriptRunner {

    protected final Context context;
    private String[] preloadScripts;
    /**
     * Keyed by asset path; only non-empty contents are stored, so an empty asset is read again on
     * each call.
     */
    private Map<String, StringBuilder> scriptCache = new HashMap<String, StringBuilder>();

    public JsScriptRunner(Context context) {
        preloadScripts = new String[]{
                "react/localjs/json2.js"
        };

        this.context = context;
    }

    /**
     * 运行Js方法
     *
     * @param text          Js脚本
     * @param functionName  方法名
     * @param params        参数
     * @return              返回结果
     */
    public String runFunction(String text, String functionName, Object[] params) {
        org.mozilla.javascript.Context context = org.mozilla.javascript.Context.enter();
        // Level -1 runs Rhino in interpreted mode instead of compiling scripts to JVM bytecode.
        context.setOptimizationLevel(-1);
        // 170 is the value of Rhino's Context.VERSION_1_7.
        context.setLanguageVersion(170);
        Scriptable globalScope = context.initStandardObjects();

        try {
            // Each call builds a new scope, so the preload scripts are evaluated again every time
            // even though their text is cached.
            if (!loadScripts(context, globalScope)) {
                return null;
            }

            context.evaluateString(globalScope, text, null, 1, null);

            Object object = globalScope.get(functionName, globalScope);
            // Returns null when the name is undefined in the scope or is not a function.
            if (!(object instanceof Function)) {
                return null;
            }

            Object result = ((Function) object).call(context, globalScope, globalScope, params);
            // A JavaScript null result becomes a Java null; other values are converted with
            // Rhino's toString rules.
            return result == null ? null : org.mozilla.javascript.Context.toString(result);
        } catch (Exception e) {
            if (e != null) {
                Logger.log(e.getMessage());
                RnErrorReporter.uploadError("", e.getMessage());
            }
        } finally {
            // Exit is paired with the enter above on every path, including early returns.
            org.mozilla.javascript.Context.exit();
        }

        return null;
    }

    /**
     * 动态加载脚本文件
     */
    private boolean loadScripts(org.mozilla.javascript.Context context, Scriptable scope) {
        // Stops at the first script whose content is empty, and the caller then returns null.
        for (String s : preloadScripts) {
            String content = loadScript(s);
            if (TextUtils.isEmpty(content)) {
                return false;
            } else {
                context.evaluateString(scope, content, null, 1, null);
            }
        }

        return true;
    }

    /**
     * 加载指定assets资源
     *
     * @param file assets文件路径
     * @return 资源
     */
    private String loadScript(String file) {
        // A missing cache entry triggers a read of the asset.
        if (scriptCache.get(file) == null) {
            StringBuilder content = readAsset(file);
            if (content.length() > 0) {
                scriptCache.put(file, content);
            }
        }

        return scriptCache.get(file).toString();
    }

    /**
     * 读取assets
     *
     * @param file assets文件路径
     * @return StringBuilder
     */
    private StringBuilder readAsset(String file) {
        StringBuilder content = new StringBuilder();
        try {
            InputStream input = context.getAssets().open(file);

            byte[] buffer = new byte[2048];
            int length;

            while ((length = input.read(buffer)) != -1) {
                // Each chunk of up to 2048 bytes is decoded separately with the platform default
                // charset.
                content.append(new String(buffer, 0, length));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

}
