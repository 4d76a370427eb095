/*
 * Holder for one garland inner card. bindData fills its text views from an InnerDataNew and keeps
 * that object. Tapping the download or delete icon marks the kept object with that action and
 * posts this holder on the default EventBus, where a subscriber can read the object through
 * getItemData. clearContent, called when the adapter recycles the holder, drops the kept object.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow.reportAnimation.inner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Utils;
import com.ramotion.garlandview.inner.InnerItem;

import org.greenrobot.eventbus.EventBus;

public class InnerItemNew extends InnerItem {

    public TextView txtName;
    public TextView txtMinQty;
    public TextView txtBidPrice;
    public TextView txtBankAccount;
    public TextView txtAmmountBlocked;
    public TextView txtDPID;
    public ImageView ivDelete;
    public ImageView ivDownload;


    private View mInnerLayout;
    private InnerDataNew mInnerData;

    public InnerItemNew(final View itemView) {
        super(itemView);
        //find views
        mInnerLayout = ((ViewGroup) itemView).getChildAt(0);
        txtName = (TextView) itemView.findViewById(R.id.txtName);
        txtMinQty = (TextView) itemView.findViewById(R.id.txtMinQty);
        txtBidPrice = (TextView) itemView.findViewById(R.id.txtBidPrice);
        txtBankAccount = (TextView) itemView.findViewById(R.id.txtBankAccount);
        txtAmmountBlocked = (TextView) itemView.findViewById(R.id.txtAmmountBlocked);
        txtDPID = (TextView) itemView.findViewById(R.id.txtDPID);
        ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
        ivDownload = (ImageView) itemView.findViewById(R.id.ivDownload);

        // Both handlers write to mInnerData, so they act on whichever item was bound last.
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInnerData.setDeleteClicked(false);
                mInnerData.setDownloadClick(true);
                EventBus.getDefault().post(InnerItemNew.this);
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInnerData.setDeleteClicked(true);
                mInnerData.setDownloadClick(false);
                EventBus.getDefault().post(InnerItemNew.this);
            }
        });
    }

    @Override
    protected View getInnerLayout() {
        return mInnerLayout;
    }

    /**
     * Fill views with data.
     *
     * @param data container with data
     */
    void bindData(final InnerDataNew data) {
        try{
            mInnerData=data;
            txtName.setText(Utils.setValidString(data.getIpoName()));
            txtMinQty.setText(Utils.setValidString(data.getAppliedQty()));
            txtBidPrice.setText(Utils.setValidString(data.getPrice()));
            txtBankAccount.setText(Utils.setValidString(data.getBankAccountNo()));

            // Amount blocked is quantity times price, e.g. 10 × 125.5 = 1255.0, formatted with
            // Utils.formatDouble(value, 3); if either value fails to parse, the exception is
            // printed and the amount and DP ID views keep the text from the previous binding.
            double value=(Double.parseDouble(data.getAppliedQty())*Double.parseDouble(data.getPrice()));
            txtAmmountBlocked.setText(Utils.formatDouble(value,3));
            txtDPID.setText(Utils.setValidString((data.getDpId()+data.getUrpClientId())));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Clear views.
     */
    public void clearContent() {
        // Only the data reference is dropped; the text views keep their text until the next
        // bindData call.
        mInnerData = null;
    }

    /**
     * @return current data which inner card shows
     */
    public InnerDataNew getItemData() {
        return mInnerData;
    }
}
