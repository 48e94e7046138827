/*
 * Wraps a ContactInfo for the list adapter and adds selection and action-bar flags; the adapter
 * reads these flags, not the ContactInfo fields of the same meaning. The wrapped record is set
 * through the BaseDataWrapper constructor and read back with getData.
 */
package com.torterio.simcontacts.model;

import com.torterio.component.base.BaseDataWrapper;
import com.torterio.simcontacts.data.ContactInfo;

public class ContactModel extends BaseDataWrapper<ContactInfo> {

    private boolean mIsSelected;
    private boolean mShowOperation;

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public boolean isShowOperation() {
        return mShowOperation;
    }

    public void setShowOperation(boolean isShowOperation) {
        mShowOperation = isShowOperation;
    }

    public ContactModel(ContactInfo data) {
        super(data);
    }
}
