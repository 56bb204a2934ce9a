// Stand-in for com.google.firebase.auth.PhoneAuthCredential.
package com.google.firebase.auth;

/**
 * Unlike Firebase's class, this stub has no public getSmsCode.
 */
public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
