// Stand-in for the Facebook SDK 3 error type.
package com.facebook;

public class FacebookException extends RuntimeException {
}
