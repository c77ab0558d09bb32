// Stand-in for Tencent QQ connect's tauth (not served): the listener of a QQ sign-in or share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
