/*
 * Supplies a sticky-header list with IPO application rows, each drawn as a FoldingCell. The folded
 * face shows client, PAN, status and reason, and the unfolded face adds account details, the
 * amount blocked and up to three bids. getCount, getView and getHeaderView all read main_lists.
 * filter() rebuilds main_lists from the full set kept in mDatasetFilter, and refreshAdapter or
 * setFilterData replace both lists. Rows are grouped under headers keyed by IPO id and titled with
 * the IPO name. Taps on download, edit, delete and add-bid go to the OnDetailClickListener with
 * the row position and its data.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.IPOStatusReportData;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Utils;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class IPOStatusReportAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Rows currently shown, possibly filtered; every position given to getView, getItem,
     * getHeaderId and the click callbacks indexes this list.
     */
    private ArrayList<IPOStatusReportData> main_lists = new ArrayList<>();
    /**
     * Full unfiltered set that filter() searches and copies back from; it must be kept in step
     * with main_lists whenever new data arrives.
     */
    private ArrayList<IPOStatusReportData> mDatasetFilter = new ArrayList<>();
    /**
     * Positions marked unfolded through registerToggle, registerFold and registerUnfold; being a
     * set, a position is held at most once.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Reassigned on every getView call; the click listeners capture position rather than this
     * field.
     */
    private ViewHolder holder;
    /**
     * animationDuration, baseRowCount and collapsedHeight are only read in getView, where they
     * feed cell.initialize and the row count.
     */
    int animationDuration = 1200;
    int baseRowCount = 5;
    int collapsedHeight = 40;

    /**
     * Highest position that has already played the entry animation; starting at -1 lets position 0
     * animate on first display.
     */
    private int lastPosition = -1;
    private OnDetailClickListener onDetailClickListener = null;

    /**
     * Copies the caller's list into main_lists and then into mDatasetFilter, so later clear()
     * calls in filter or setFilterData never empty the caller's list.
     */
    public IPOStatusReportAdapter(final Context context, final ArrayList<IPOStatusReportData> main_lists, OnDetailClickListener onDetailClickListener) {
        this.main_lists = new ArrayList<>();
        this.mDatasetFilter = new ArrayList<>();
        this.main_lists.addAll(main_lists);
        this.mDatasetFilter.addAll(this.main_lists);
        this.context=context;
        this.onDetailClickListener=onDetailClickListener;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Each callback receives the position captured when the row was bound and the item read from
     * main_lists at tap time.
     */
    public interface OnDetailClickListener
    {
        void onEditClick(int position,IPOStatusReportData stockBean);
        void onDeleteClick(int position,IPOStatusReportData stockBean);
        void onAddBidClick(int position,IPOStatusReportData stockBean);
        void onDownLoadPDFClick(int position,IPOStatusReportData stockBean);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // convertView is null or a cell this method returned earlier, so the cast holds for views
        // from this adapter.
        FoldingCell cell = (FoldingCell) convertView;
        try {

            // binding view parts to view holder
            if (cell == null) {
                cell = (FoldingCell) mInflater.inflate(R.layout.row_ipo_status_report, parent, false);

                // Storing the holder as the cell's tag lets recycled cells skip the findViewById
                // lookups.
                holder = new ViewHolder();
                // Normal view
                holder.clientName = (TextView) cell.findViewById(R.id.txtClientName);
                holder.pan = (TextView) cell.findViewById(R.id.txtPAN);
                holder.status = (TextView) cell.findViewById(R.id.txtStatus);
                holder.reason = (TextView) cell.findViewById(R.id.txtReason);
                // Opened/unfolded view
                holder.clientNameUnfolded = (TextView) cell.findViewById(R.id.txtNameUF);
                holder.panUnfolded = (TextView) cell.findViewById(R.id.txtPANUF);
                holder.statusUnfolded = (TextView) cell.findViewById(R.id.txtStatusUF);
                holder.reasonUnfolded = (TextView) cell.findViewById(R.id.txtReasonUF);
                // Unfolded view details
                holder.dpId = (TextView) cell.findViewById(R.id.txtDPID);
                holder.bankAccount = (TextView) cell.findViewById(R.id.txtBankAccount);
                holder.upiId = (TextView) cell.findViewById(R.id.txtUPIID);
                holder.amountBlocked = (TextView) cell.findViewById(R.id.txtAmountBlocked);
                // Bid price, qty, stats & cutoff
                holder.bidPrice1 = (TextView) cell.findViewById(R.id.txtBidPrice1);
                holder.bidQty1 = (TextView) cell.findViewById(R.id.txtBidQty1);
                holder.bidPrice2 = (TextView) cell.findViewById(R.id.txtBidPrice2);
                holder.bidQty2 = (TextView) cell.findViewById(R.id.txtBidQty2);
                holder.bidPrice3 = (TextView) cell.findViewById(R.id.txtBidPrice3);
                holder.bidQty3 = (TextView) cell.findViewById(R.id.txtBidQty3);
                holder.addBid = (TextView) cell.findViewById(R.id.txtAddBid);
                holder.bid1Stats = (TextView) cell.findViewById(R.id.txtBid1Stats);
                holder.bid2Stats = (TextView) cell.findViewById(R.id.txtBid2Stats);
                holder.bid3Stats = (TextView) cell.findViewById(R.id.txtBid3Stats);
                holder.cutOff1 = (TextView) cell.findViewById(R.id.txtCutOff1);
                holder.cutOff2 = (TextView) cell.findViewById(R.id.txtCutOff2);
                holder.cutOff3 = (TextView) cell.findViewById(R.id.txtCutOff3);
                holder.bid2Layout = (LinearLayout) cell.findViewById(R.id.llBid2);
                holder.bid3Layout = (LinearLayout) cell.findViewById(R.id.llBid3);
                // Icons
                holder.download = (ImageView) cell.findViewById(R.id.ivDownload);
                holder.edit = (ImageView) cell.findViewById(R.id.ivEdit);
                holder.delete = (ImageView) cell.findViewById(R.id.ivDelete);
                cell.setTag(holder);
            } else {
                // recycled cells always start folded
                cell.fold(true);
                holder = (ViewHolder) cell.getTag();
            }

            // Any exception from here on, such as an out-of-range position or a null getter
            // result, is caught below and the cell is returned partly bound.
            final IPOStatusReportData ipoStatusReportData = main_lists.get(position);

            // Runs before the null check, so a null item still animates.
            setScaleAnimation(cell,position);

            // A null item leaves the cell unbound; a recycled cell keeps the text of the row it
            // last showed.
            if (ipoStatusReportData == null) {
                return cell;
            } else {
                // Normal view
                holder.clientName.setText(ipoStatusReportData.getClientName());
                holder.pan.setText("PAN - "+ipoStatusReportData.getPAN());
                // Colours are set on every bind because a recycled cell may carry another row's
                // styling.
                holder.statusUnfolded.setTextColor(context.getResources().getColor(R.color.blue_header));
                holder.status.setTextColor(context.getResources().getColor(R.color.blue_header));
                // Status is "Success" when any of the three bid order numbers is non-empty and
                // "Pending" only when all three are empty. For example, bid 1 empty and bid 2
                // holding an order number gives "Success".
                if (ipoStatusReportData.getBid1OrderNo().length()>0 ||
                        ipoStatusReportData.getBid2OrderNo().length()>0 || ipoStatusReportData.getBid3OrderNo().length()>0){
                    holder.status.setText("Success");
                    holder.statusUnfolded.setText("Success");
                }else {
                    holder.status.setText("Pending");
                    holder.statusUnfolded.setText("Pending");
                }
                // Unfolded view
                holder.clientNameUnfolded.setText(ipoStatusReportData.getClientName());
                holder.panUnfolded.setText("PAN - "+ipoStatusReportData.getPAN());
                // Below 9, the folded face shows "Pending" while the unfolded face shows the
                // remark; at 9 or above, both faces show the remark.
                if(ipoStatusReportData.getApplicationStatus()<9){
                    holder.reason.setText("Pending");
                    holder.reasonUnfolded.setText(ipoStatusReportData.getApplicationRemark());
                }else{
                    holder.reason.setText(ipoStatusReportData.getApplicationRemark());
                    holder.reasonUnfolded.setText(ipoStatusReportData.getApplicationRemark());
                }

                holder.bid1Stats.setText(ipoStatusReportData.getBid1Description());
                holder.bid2Stats.setText(ipoStatusReportData.getBid2Description());
                holder.bid3Stats.setText(ipoStatusReportData.getBid3Description());
                holder.cutOff1.setText(ipoStatusReportData.getBid1CutOff());
                holder.cutOff2.setText(ipoStatusReportData.getBid2Cutoff());
                holder.cutOff3.setText(ipoStatusReportData.getBid3Cutoff());
                // A DP id starting with "in" in any letter case is joined to the client code, so
                // DP id "IN12" and client code "C1" show "IN12-C1". Any other DP id shows only the
                // client code.
                if (ipoStatusReportData.getDPId().toLowerCase().startsWith("in"))
                    holder.dpId.setText(ipoStatusReportData.getDPId()+"-"+ipoStatusReportData.getClientCode());
                else
                    holder.dpId.setText(ipoStatusReportData.getClientCode());
                holder.bankAccount.setText(ipoStatusReportData.getApplicationNo());
                holder.upiId.setText(ipoStatusReportData.getUPINo());
                // Bid price, qty, stats & cutoff
                double amtBlocked=(ipoStatusReportData.getBid1Price()*ipoStatusReportData.getBid1AppliedQty())+
                        (ipoStatusReportData.getBid2Price()*ipoStatusReportData.getBid2AppliedQty())+
                        (ipoStatusReportData.getBid3Price()*ipoStatusReportData.getBid3AppliedQty());
                holder.amountBlocked.setText(Utils.formatDouble(amtBlocked,3));
                holder.bidPrice1.setText(Utils.formatDouble(ipoStatusReportData.getBid1Price(),3));
                holder.bidQty1.setText(""+ipoStatusReportData.getBid1AppliedQty());
                holder.bidPrice2.setText(Utils.formatDouble(ipoStatusReportData.getBid2Price(),3));
                holder.bidQty2.setText(""+ipoStatusReportData.getBid2AppliedQty());
                holder.bidPrice3.setText(Utils.formatDouble(ipoStatusReportData.getBid3Price(),3));
                holder.bidQty3.setText(""+ipoStatusReportData.getBid3AppliedQty());

                // Edit and delete show only when bid 1 status is 9, 11, 12 or 14 and application
                // status is 9, 11 or 14. For example, bid 1 at 12 with application at 12 stays
                // hidden.
                boolean isDeletable=false;
                if(ipoStatusReportData.getBid1Status()==9 || ipoStatusReportData.getBid1Status()==11 ||
                        ipoStatusReportData.getBid1Status()==12 || ipoStatusReportData.getBid1Status()==14)
                    isDeletable=true;

                if(ipoStatusReportData.getApplicationStatus()!=9 && ipoStatusReportData.getApplicationStatus()!=11 && ipoStatusReportData.getApplicationStatus()!=14)
                    isDeletable=false;

                if (isDeletable) {
                    holder.delete.setVisibility(View.VISIBLE);
                    holder.edit.setVisibility(View.VISIBLE);
                } else {
                    holder.delete.setVisibility(View.GONE);
                    holder.edit.setVisibility(View.GONE);
                }
                // Starts at baseRowCount (5) and drops by one for each of bid 2 and bid 3 with
                // quantity 0, so it ends at 3, 4 or 5. It is passed to cell.initialize along with
                // the bid layouts hidden or shown here.
                int rowCount=baseRowCount;
                if ((ipoStatusReportData.getBid2AppliedQty())==0) {
                    holder.bid2Layout.setVisibility(View.GONE);
                    rowCount--;
                }
                else
                    holder.bid2Layout.setVisibility(View.VISIBLE);
                if ((ipoStatusReportData.getBid3AppliedQty())==0){
                    holder.bid3Layout.setVisibility(View.GONE);
                    rowCount--;
                }
                else
                    holder.bid3Layout.setVisibility(View.VISIBLE);
                // Listeners are replaced on each bind, so a recycled cell fires for its current
                // position; the item is fetched from main_lists at tap time.
                holder.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDetailClickListener.onDownLoadPDFClick(position,main_lists.get(position));
                    }
                });
                holder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDetailClickListener.onEditClick(position,main_lists.get(position));
                    }
                });
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDetailClickListener.onDeleteClick(position,main_lists.get(position));
                    }
                });
                holder.addBid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDetailClickListener.onAddBidClick(position,main_lists.get(position));
                    }
                });
                // Called after all content is set; passes collapsedHeight, animationDuration, the
                // red_three colour and the rowCount computed above to the FoldingCell.
                cell.initialize(collapsedHeight,animationDuration,this.context.getResources().getColor(R.color.red_three),rowCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cell;
    }

    /**
     * Plays card_flip_bottom_up for 1000 ms only when position is beyond lastPosition, so each row
     * animates the first time it is reached scrolling down. After rows 0 to 7 have shown,
     * returning to row 3 does not animate. filter and refreshAdapter leave lastPosition unchanged.
     */
    private void setScaleAnimation(View view,int position) {
        if (position > lastPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.card_flip_bottom_up);
            anim.setDuration(1000);
            view.startAnimation(anim);
            lastPosition = position;
        }
    }

    // using filter variable to to filter if user add a text in search.
    public void filter(String filter) {
        try {
            // A null filter throws here, before main_lists is cleared, so the shown rows stay as
            // they were.
            filter = filter.toLowerCase(Locale.getDefault());
            main_lists.clear();
            // An empty query restores every row from mDatasetFilter.
            if (filter.length() == 0) {
                main_lists.addAll(mDatasetFilter);
            } else {
                // Keeps rows whose IPO code as text or client name contains the lowercased query,
                // so "ab" matches client "Abhay". A null client name throws mid-loop, leaving
                // main_lists partly filled and skipping notifyDataSetChanged.
                for (IPOStatusReportData category : mDatasetFilter) {
                    if ((String.valueOf(category.getIPOCode())).toLowerCase(Locale.getDefault()).contains(filter) ||
                            (category.getClientName().toLowerCase(Locale.getDefault()).contains(filter))) {
                        main_lists.add(category);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return main_lists.size();
    }

    @Override
    public Object getItem(int position) {
        return main_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever filtering reorders or drops rows.
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows sharing an IPO id share one header.
        return main_lists.get(position).getIPOId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        try {
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.row_header, parent, false);
                holder.header = (TextView) convertView.findViewById(R.id.txtHeader);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // set the header title to the IPO name
            String headerText = main_lists.get(position).getIPOName();
            holder.header.setText(headerText);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    class HeaderViewHolder {
        TextView header;
    }

    /**
     * main_lists and mDatasetFilter both become new copies of the caller's list, so later filter()
     * calls leave that list alone and search the new data.
     */
    public void refreshAdapter(ArrayList<IPOStatusReportData> stockArrayList) {
        this.main_lists = new ArrayList<>(stockArrayList);
        this.mDatasetFilter = new ArrayList<>(stockArrayList);
        notifyDataSetChanged();
    }

    // simple methods for register cell state changes
    public void registerToggle(int position) {
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    // View lookup cache
    private class ViewHolder {
        TextView clientName;
        TextView pan;
        TextView status;
        TextView reason;
        ImageView download;

        TextView clientNameUnfolded;
        TextView panUnfolded;
        TextView statusUnfolded;
        TextView reasonUnfolded;

        TextView dpId;
        TextView bankAccount;
        TextView upiId;
        TextView amountBlocked;

        TextView bidPrice1;
        TextView bidQty1;

        TextView bidPrice2;
        TextView bidQty2;

        TextView bidPrice3;
        TextView bidQty3;

        TextView addBid;

        TextView bid1Stats;
        TextView bid2Stats;
        TextView bid3Stats;

        TextView cutOff1;
        TextView cutOff2;
        TextView cutOff3;

        ImageView edit;
        ImageView delete;

        LinearLayout bid2Layout;
        LinearLayout bid3Layout;

    }

    /**
     * Unlike refreshAdapter, this keeps the same two list objects and clears and refills them. Any
     * earlier filter result is dropped and every passed row is shown.
     */
    public void setFilterData(ArrayList<IPOStatusReportData> list) {
        main_lists.clear();
        mDatasetFilter.clear();
        this.main_lists.addAll(list);
        this.mDatasetFilter.addAll(this.main_lists);
        notifyDataSetChanged();
    }
}
