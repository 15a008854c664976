// Stand-in for the Facebook SDK 3 error of a dialog the user cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
