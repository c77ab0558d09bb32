// Stand-in for Tencent XG push (not served): an opened notification (the app reads none of its members).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
