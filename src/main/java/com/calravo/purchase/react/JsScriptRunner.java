package com.calravo.purchase.react;

/**
 * The native side of the RN pages' script-runner component: none is rebuilt here (see EmptyReactPackage).
 */
public class JsScriptRunner extends EmptyReactPackage {
}
