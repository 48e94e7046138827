/*
 * Static helpers that open the app's screens and the system call and SMS handlers from any
 * Context. Contact data travels as Intent extras under the keys name and phone. A third key,
 * is_add, tells the edit screen whether it is creating or changing a contact, and the receiving
 * activities must read these same keys. Calling first asks for the CALL_PHONE runtime permission
 * and builds the tel: intent only after it is granted.
 */
package com.torterio.simcontacts.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torterio.component.util.StringUtils;
import com.torterio.component.util.ToastUtils;
import com.torterio.simcontacts.DetailActivity;
import com.torterio.simcontacts.EditActivity;
import com.torterio.simcontacts.R;
import com.torterio.simcontacts.data.ContactInfo;
import com.torterio.simcontacts.setting.SettingActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public final class NavigationUtils {

    /**
     * A null contact is ignored and nothing starts, so a caller can pass an unselected item
     * without a crash.
     */
    public static void navigateToContactDetail(Context context, ContactInfo contactInfo){
        if(contactInfo == null){
            return;
        }

        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("name",contactInfo.name);
        intent.putExtra("phone", contactInfo.number);
        context.startActivity(intent);
    }

    public static void navigateToSetting(Context context){
        Intent intent = new Intent();
        intent.setClass(context,SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * is_add is true and only a phone extra is sent, so the edit screen opens prefilled with the
     * dialled number, e.g. 5551234.
     */
    public static void navigateToAddContact(Context context,String number){
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("is_add", true);
        intent.putExtra("phone", number);
        context.startActivity(intent);
    }

    /**
     * Reads info's fields directly, so info must be non-null here, unlike in
     * navigateToContactDetail.
     */
    public static void navigateToEditContact(Context context,ContactInfo info){
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("is_add", false);
        intent.putExtra("name",info.name);
        intent.putExtra("phone",info.number);
        context.startActivity(intent);
    }

    /**
     * The parameters are final because the anonymous callbacks capture them. The call intent is
     * built only after the permission is granted, and a denial shows the no_permission toast
     * instead.
     */
    public static void navigateToCall(final Context context, final String number){
        AndPermission.with(context)
                .runtime()
                .permission("android.permission.CALL_PHONE")
                .onGranted(new Action<List<String>>(){
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(Intent.ACTION_CALL, getCallUri(number));
                        context.startActivity(intent);
                    }
                }).onDenied(new Action<List<String>>(){
            @Override
            public void onAction(List<String> permissions) {
                ToastUtils.show(context, R.string.no_permission);
            }
        }).start();
    }

    /**
     * ACTION_SENDTO with an smsto: URI lets a messaging app open a draft to the number, and no
     * runtime permission is requested here.
     */
    public static void navigateToSms(Context context,String number){
        Intent intent = new Intent(Intent.ACTION_SENDTO, getSmsUri(number));
        context.startActivity(intent);
    }

    /**
     * The number is prefixed with the tel: scheme, e.g. 5551234 becomes tel:5551234, which
     * ACTION_CALL dials without further confirmation.
     */
    private static Uri getCallUri(String phoneNum){
        return Uri.parse(StringUtils.buildString("tel:",phoneNum));
    }

    private static Uri getSmsUri(String number) {
        return Uri.parse(StringUtils.buildString("smsto:",number));
    }
}
