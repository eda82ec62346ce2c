// Stand-in for the QQ SDK's UiError (share/sign-in service, not served): an error handed to IUiListener.
package com.tencent.tauth;

public class UiError {
}
