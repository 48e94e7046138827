/*
 * Backs a ListView of SIM contacts. resetData and resetBatchMode replace the shared list or mode
 * and call notifyDataSetChanged, which makes the list ask getCount, getItem and getView again.
 * getView inflates a row once, caches its child views in a ViewHolder kept as the row's tag, and
 * on each bind writes the name, number, checkbox and action-bar visibility. The four action
 * buttons of every row share one ViewClickProcessor. Each bind stores the row's ContactInfo as the
 * button tag, so a click reads it back and passes it to NavigationUtils to call, text, edit or
 * show details.
 */
package com.torterio.simcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torterio.component.util.ObjectUtils;
import com.torterio.simcontacts.R;
import com.torterio.simcontacts.data.ContactInfo;
import com.torterio.simcontacts.model.ContactModel;
import com.torterio.simcontacts.utils.NavigationUtils;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and as the context for every navigation call.
     */
    private Context mContext;
    /**
     * Held by reference as passed to resetData, and getDataList hands back that same list, so a
     * caller's later changes show on the next notifyDataSetChanged.
     */
    private List<ContactModel> mDataList;
    /**
     * Only decides whether each row's checkbox image is shown.
     */
    private boolean mIsBatchMode;
    /**
     * One listener shared by every button in every row; it tells buttons apart by view id.
     */
    private ViewClickProcessor mViewClickProcessor = new ViewClickProcessor();

    public ContactListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Passing null is allowed and makes getCount report zero rows.
     */
    public void resetData(List<ContactModel> infoList) {
        mDataList = infoList;
        notifyDataSetChanged();
    }

    public void resetBatchMode(boolean isBatchMode) {
        mIsBatchMode = isBatchMode;
        notifyDataSetChanged();
    }

    public List<ContactModel> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ContactModel getItem(int position) {
        // Out-of-range positions yield null, for example position 3 in a list of three, and
        // getView then leaves that row untouched.
        return position < 0 || position > mDataList.size()-1 ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list is replaced or reordered.
        return position;
    }

    /**
     * Clicks on ids outside the switch are ignored.
     */
    private class ViewClickProcessor implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.list_item_call_button:
                    onClickCallBtn(v);
                    break;
                case R.id.list_item_sms_button:
                    onClickSmsBtn(v);
                    break;
                case R.id.list_item_edit_button:
                    onClickEditBtn(v);
                    break;
                case R.id.list_item_detail_button:
                    onClickDetailBtn(v);
                    break;
            }
        }

        private void onClickCallBtn(View view) {
            // When the tag yields no ContactInfo, the click does nothing; the same guard is used
            // by all four handlers.
            ContactInfo info = ObjectUtils.typeCast(ContactInfo.class, view.getTag());
            if(null==info) {
                return;
            }

            NavigationUtils.navigateToCall(mContext, info.number);
        }

        private void onClickSmsBtn(View view) {
            ContactInfo info = ObjectUtils.typeCast(ContactInfo.class, view.getTag());
            if(null==info) {
                return;
            }

            NavigationUtils.navigateToSms(mContext, info.number);
        }

        private void onClickEditBtn(View view) {
            ContactInfo info = ObjectUtils.typeCast(ContactInfo.class, view.getTag());
            if(null==info) {
                return;
            }

            NavigationUtils.navigateToEditContact(mContext, info);
        }

        private void onClickDetailBtn(View view) {
            ContactInfo info = ObjectUtils.typeCast(ContactInfo.class, view.getTag());
            if(null==info) {
                return;
            }

            NavigationUtils.navigateToContactDetail(mContext, info);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no data yet, the recycled view, which may be null, is handed back as is.
        if(mDataList == null) {
            return convertView;
        }

        ContactModel item = getItem(position);
        if(item == null) {
            return convertView;
        }
        ContactInfo data = item.getData();
        if(data == null) {
            return convertView;
        }

        if(convertView == null) {
            // The listeners are attached here only, at inflation, because a recycled row keeps
            // them; the per-row contact travels through the button tags instead.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.list_item_name);
            holder.number = convertView.findViewById(R.id.list_item_number);
            holder.selected = convertView.findViewById(R.id.list_item_selected);

            holder.operationLayout = convertView.findViewById(R.id.list_item_operation_layout);
            holder.callBtn = convertView.findViewById(R.id.list_item_call_button);
            holder.smsBtn = convertView.findViewById(R.id.list_item_sms_button);
            holder.editBtn = convertView.findViewById(R.id.list_item_edit_button);
            holder.detailBtn = convertView.findViewById(R.id.list_item_detail_button);
            holder.callBtn.setOnClickListener(mViewClickProcessor);
            holder.smsBtn.setOnClickListener(mViewClickProcessor);
            holder.editBtn.setOnClickListener(mViewClickProcessor);
            holder.detailBtn.setOnClickListener(mViewClickProcessor);

            convertView.setTag(holder);
        }

        // The holder comes from the tag set when the row was first inflated, so recycled rows skip
        // the findViewById lookups.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.name.setText(data.name);
        holder.number.setText(data.number);
        holder.selected.setImageResource(item.isSelected()?R.drawable.setting_checkbox_checked:R.drawable.setting_checkbox_normal);
        // INVISIBLE rather than GONE keeps the checkbox's space, so name and number do not move
        // when batch mode is toggled.
        holder.selected.setVisibility(mIsBatchMode?View.VISIBLE:View.INVISIBLE);
        holder.selected.setSelected(item.isSelected());

        holder.operationLayout.setVisibility(item.isShowOperation()?View.VISIBLE:View.GONE);
        // Tags are rewritten on every bind because a recycled row would otherwise still carry the
        // previous contact.
        holder.callBtn.setTag(data);
        holder.smsBtn.setTag(data);
        holder.editBtn.setTag(data);
        holder.detailBtn.setTag(data);

        return convertView;
    }

    /**
     * Caches the row's child views so each bind avoids repeated lookups.
     */
    private static class ViewHolder {
        TextView name;
        TextView number;
        ImageView selected;
        LinearLayout operationLayout;
        ImageButton callBtn;
        ImageButton smsBtn;
        ImageButton editBtn;
        ImageButton detailBtn;
    }
}
