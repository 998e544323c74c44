// Stand-in for Tencent XG push: a callback argument that the app does not read.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
