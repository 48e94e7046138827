/*
 * Reads contacts stored on the SIM card and reports them to an IBusinessView. loadContactList
 * starts a background thread that checks SIM state, queries the SIM provider for name and number,
 * sorts the rows by name and posts the result with ThreadUtils.post. The view field is read only
 * when a posted callback runs, so setBusinessView must be called by then. A null view at that
 * moment drops the result silently, and swapping the view mid-load changes who receives it.
 */
package com.torterio.simcontacts.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.torterio.component.util.LogUtils;
import com.torterio.component.util.ThreadUtils;
import com.torterio.simcontacts.data.ContactInfo;
import com.torterio.simcontacts.model.ContactModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactPresenter {

    private final String TAG = "ContactPresenter";

    /**
     * The order matters: the loop reads column 0 as the name and column 1 as the number.
     */
    private static final String[] COLUMN_NAME =
    {
        ContactInfo.NAME,
        ContactInfo.NUMBER
    };

    /**
     * This class itself calls only onNoSIMCardResult and onContactDataResult.
     */
    public interface IBusinessView {

        void onNoSIMCardResult();
        void onContactDataResult(List<ContactModel> dataList);
        void onContactDeleteResult();
        void onContactEditResult();
        void onContactAddResult();
    }

    private Context mContext;
    private IBusinessView mBusinessView;


    public ContactPresenter(Context context) {
        mContext = context;
    }

    /**
     * The whole load, including the SIM query, runs on its own thread; the result is posted back to
     * the main thread.
     */
    public void loadContactList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The SIM check also runs on the worker thread.
                boolean hasSIM = hasSIMCard();

                if(!hasSIM) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mBusinessView != null) {
                                mBusinessView.onNoSIMCardResult();
                            }
                        }
                    });
                    return;
                }

                final List<ContactModel> dataList = new ArrayList<>();
                // ADN records stored on the SIM card
                Uri simUri = Uri.parse("content://icc/adn");
                Cursor cursor = null;
                try {
                    // A failed query is logged and leaves the cursor null, which falls into the
                    // empty-result branch below.
                    cursor = mContext.getContentResolver().query(simUri, COLUMN_NAME, null, null, null);
                } catch(Exception e) {
                    LogUtils.w(TAG, "loadContactList -> return because exception. e:" + e);
                    e.printStackTrace();
                }
                // A null or empty cursor delivers an empty list through onContactDataResult, not
                // onNoSIMCardResult.
                if(cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        ContactInfo info = new ContactInfo();
                        // Null columns become empty strings, so the comparator's toUpperCase never
                        // meets a null name.
                        if(cursor.getString(0) != null) {
                            info.name = cursor.getString(0);
                        } else {
                            info.name = "";
                        }
                        if(cursor.getString(1) != null) {
                            info.number = cursor.getString(1);
                        } else {
                            info.number = "";
                        }
                        info.selected = false;
                        dataList.add(new ContactModel(info));
                        cursor.moveToNext();
                    }
                    cursor.close();
                } else {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mBusinessView != null) {
                                mBusinessView.onContactDataResult(dataList);
                            }
                        }
                    });
                    if(cursor!=null) {
                        cursor.close();
                    }
                    return;
                }


                // Case-insensitive sort with a fixed locale, so the device language does not
                // change the order; for example "bob" sorts before "Carl", whereas plain compareTo
                // would put "Carl" first because uppercase letters have lower codes.
                Collections.sort(dataList, new Comparator<ContactModel>() {
                    @Override
                    public int compare(ContactModel lhs, ContactModel rhs) {
                        return lhs.getData().name.toUpperCase(Locale.ENGLISH).compareTo(
                                rhs.getData().name.toUpperCase(Locale.ENGLISH));
                    }
                });

                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBusinessView != null) {
                            mBusinessView.onContactDataResult(dataList);
                        }
                    }
                });
            }
        }).start();
    }

    public void setBusinessView(IBusinessView view) {
        mBusinessView = view;
    }

    private boolean hasSIMCard() {
        // Without a telephony service the device is treated as having no SIM.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if(null==tm) {
            return false;
        }
        int iSim = tm.getSimState();

        // Only ABSENT and UNKNOWN count as missing; any other state, such as READY or
        // PIN_REQUIRED, counts as a SIM being present.
        return iSim == TelephonyManager.SIM_STATE_ABSENT?false:iSim==TelephonyManager.SIM_STATE_UNKNOWN?false:true;
    }
}
