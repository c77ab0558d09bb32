// Stand-in for the LDNetDiagnoService network diagnosis library (not served): its listener.
package com.netease.LDNetDiagnoService;

public interface LDNetDiagnoListener {

    void OnNetDiagnoFinished(String result);

    void OnNetDiagnoUpdated(String log);
}
