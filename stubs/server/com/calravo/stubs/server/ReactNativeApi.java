package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The React Native calls. RnHotUpdateManager.checkUpdate posts to the settings' reactNativeUrl
 * (https://mobile-cdn.shop.example) + /ccj_rn/release/3.0/config_android.json and gets RnConfig:
 * reactNative.android.<module> {url, sign, version} and templateSelector {url, sign}; it then
 * downloads each zip and checks that its MD5 equals the sign. The modules are the catalogue's
 * "rn_modules" (id: the module name, version, bundle: the bundle's script, templates: the router
 * templates the selector hands to the module); a module's zip holds <id>_<version>.jsbundle, the
 * selector's zip the folder entry "./" and templateSelector.js, whose rnSelector(template, query, version, clientInfo)
 * returns the module for a template (RnSelectorRunner). RnErrorReporter posts its reports to the
 * settings' reactNativeReportUrl (REPORT_URL): timestamp, data, appkey and sign (the digest of
 * timestamp + appkey); a report with a good sign is kept in the store's "rn_errors".
 */
public final class ReactNativeApi implements ApiFamily {

    static final String HOST = "mobile-cdn.shop.example";
    static final String REPORT_URL = "http://" + HOST + "/ccj_rn/report";
    private static final String BASE = "https://" + HOST + "/ccj_rn/";

    @Override
    public void register(Routes routes) {
        routes.path(HOST, "/ccj_rn/release/3.0/config_android.json", this::config);
        routes.path(HOST, "/ccj_rn/bundles/", this::bundle);
        routes.path(HOST, "/ccj_rn/templateSelector.zip", this::selector);
        routes.path(HOST, "/ccj_rn/report", this::report);
    }

    private Object config(ApiRequest request) throws IOException {
        JSONObject modules = new JSONObject(true);
        for (JSONObject module : request.catalogue.list("rn_modules")) {
            JSONObject entry = new JSONObject(true);
            entry.put("url", BASE + "bundles/" + module.getString("id") + ".zip");
            entry.put("sign", md5(moduleZip(module)));
            entry.put("version", module.getString("version"));
            modules.put(module.getString("id"), entry);
        }
        JSONObject reactNative = new JSONObject();
        reactNative.put("android", modules);
        JSONObject selector = new JSONObject();
        // the app appends a timestamp to this url
        selector.put("url", BASE + "templateSelector.zip?t=");
        selector.put("sign", md5(selectorZip(request)));
        JSONObject config = new JSONObject(true);
        config.put("reactNative", reactNative);
        config.put("templateSelector", selector);
        return config;
    }

    private Object bundle(ApiRequest request) throws IOException {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".zip", "");
        JSONObject module = request.catalogue.find("rn_modules", name);
        return module == null ? ApiRequest.error(404, "no module " + name) : moduleZip(module);
    }

    private Object selector(ApiRequest request) throws IOException {
        return selectorZip(request);
    }

    private Object report(ApiRequest request) {
        String timestamp = request.param("timestamp");
        String appkey = request.param("appkey");
        if (timestamp == null || appkey == null
                || !StubServer.sign("ADS_API_SIGN_SECRET", timestamp + appkey).equalsIgnoreCase(request.param("sign"))) {
            return ApiRequest.error(403, "sign mismatch for timestamp + appkey");
        }
        JSONObject report = ApiRequest.parseJson(request.param("data"));
        if (report == null) {
            return ApiRequest.error(400, "no data");
        }
        request.store.list("rn_errors").add(report);
        return ApiRequest.ok(null);
    }

    private static byte[] moduleZip(JSONObject module) throws IOException {
        String file = module.getString("id") + "_" + module.getString("version") + ".jsbundle";
        return zip(null, file, module.getString("bundle"));
    }

    /** The selector script: a template the catalogue names gives its module, any other none. */
    private static byte[] selectorZip(ApiRequest request) throws IOException {
        JSONObject map = new JSONObject(true);
        for (JSONObject module : request.catalogue.list("rn_modules")) {
            JSONArray templates = module.getJSONArray("templates");
            for (int i = 0; templates != null && i < templates.size(); i++) {
                map.put(templates.getString(i), module.getString("id"));
            }
        }
        String script = "var rnModules = " + map.toJSONString() + ";\n"
                + "function rnSelector(template, query, version, clientInfo) {\n"
                + "    return rnModules.hasOwnProperty(template) ? rnModules[template] : null;\n"
                + "}\n";
        // ZipUtils.unzip makes no parent folders: the folder entry "./" (RNHotUpdate itself) comes first.
        return zip("./", "templateSelector.js", script);
    }

    /**
     * One entry, after the folder entry when one is given, with a fixed time, so that the same
     * content always gives the same sign.
     */
    private static byte[] zip(String folder, String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            if (folder != null) {
                ZipEntry dir = new ZipEntry(folder);
                dir.setTime(0L);
                out.putNextEntry(dir);
                out.closeEntry();
            }
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(0L);
            out.putNextEntry(entry);
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
