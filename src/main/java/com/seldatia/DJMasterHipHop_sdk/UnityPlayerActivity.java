/*
 * Adds nothing to UnityPlayerNativeActivity, so it behaves exactly like its superclass.
 */
package com.seldatia.DJMasterHipHop_sdk;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
