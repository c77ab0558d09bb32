package com.calravo.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answer table (see StubServer for the convention). A request is matched
 * by host and path first, then by its microshop method, then by its api module and function.
 */
public final class Routes {

    /** One answer: a JSONObject, Map or List is sent as JSON, a String as text, a byte[] as is. */
    public interface Handler {
        Object answer(ApiRequest request) throws Exception;
    }

    private static final class PathRoute {
        final String host;
        final String pathPrefix;
        final Handler handler;

        PathRoute(String host, String pathPrefix, Handler handler) {
            this.host = host;
            this.pathPrefix = pathPrefix;
            this.handler = handler;
        }
    }

    private final List<PathRoute> paths = new ArrayList<>();
    private final Map<String, Handler> methods = new LinkedHashMap<>();
    private final Map<String, Handler> modules = new LinkedHashMap<>();

    /** Requests to host ("*": any host) whose path starts with pathPrefix. */
    public void path(String host, String pathPrefix, Handler handler) {
        paths.add(new PathRoute(host, pathPrefix, handler));
    }

    /** Microshop calls: form field data, the codec-encoded JSON whose "method" is name. */
    public void method(String name, Handler handler) {
        methods.put(name, handler);
    }

    /** Api calls: field query, a JSON with "module" and "function" (function null: none given). */
    public void module(String module, String function, Handler handler) {
        modules.put(function == null ? module : module + "/" + function, handler);
    }

    /** The microshop method names answered, in registration order. */
    public List<String> methodNames() {
        return new ArrayList<>(methods.keySet());
    }

    Handler find(ApiRequest request) {
        PathRoute best = null;
        for (PathRoute route : paths) {
            if ((route.host.equals("*") || route.host.equals(request.host))
                    && request.path.startsWith(route.pathPrefix)
                    && (best == null || route.pathPrefix.length() > best.pathPrefix.length())) {
                best = route;
            }
        }
        if (best != null) {
            return best.handler;
        }
        if (request.data != null && methods.containsKey(request.data.getString("method"))) {
            return methods.get(request.data.getString("method"));
        }
        if (request.query != null) {
            String module = request.query.getString("module");
            String function = request.query.getString("function");
            return modules.get(function == null ? module : module + "/" + function);
        }
        return null;
    }
}
