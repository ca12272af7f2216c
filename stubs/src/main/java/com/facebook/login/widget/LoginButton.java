// Stand-in for Facebook's LoginButton: a Button keeping its read permissions.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Facebook's login button (a sign-in service that is not rebuilt): a plain Button
 * that keeps the read permissions it is given. It logs nobody in.
 */
public class LoginButton extends Button {
    private final List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(String... permissions) {
        setReadPermissions(Arrays.asList(permissions));
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions.clear();
        readPermissions.addAll(permissions);
    }
}
