/*
 * Lists plan offers in a RecyclerView, binding amount, validity, plan type, data and offer text
 * from each GridItem as HTML. The offer text shows three lines while its item is collapsed, and a
 * tap on it toggles between three lines and all lines, with the arrow's rotation following. The
 * collapsed flag is stored on the item. A tap elsewhere on the row sends the shown amount text to
 * the fragment's getfinish.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GridViewAdapterOffer2 extends RecyclerView.Adapter<GridViewAdapterOffer2.ViewHolder> {
    private List<GridItem> planList;
    private Context mContext;
    ProgressBar mProgressBar;
    OfferFragment fragment;
    private RecyclerViewClickListener mListener;

    /**
     * The listener is stored here and stored again by each ViewHolder; the list is used as given,
     * without a copy.
     */
    public GridViewAdapterOffer2(Context context, List<GridItem> planList, RecyclerViewClickListener listener, OfferFragment fragment) {
        this.planList = planList;
        this.mContext = context;
        this.mListener = listener;
        this.fragment = fragment;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout3, parent, false);
        return new ViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tvAmount.setText(Html.fromHtml(planList.get(position).getAmount()));
        // Validity text comes from the item's opcode field.
        holder.tvValidity.setText(Html.fromHtml(planList.get(position).getOpcode()));
        holder.tvplantype.setText(Html.fromHtml(planList.get(position).getPlanType()));
        holder.tvdata.setText(Html.fromHtml(planList.get(position).getData()));
        holder.tvOffer.setText(Html.fromHtml(planList.get(position).getTitle()));
        System.out.println("" + planList.get(position).getTitle().length());
        // A collapsed item shows three lines with the arrow at 360 degrees on X; an expanded item
        // shows all lines with the arrow at 180.
        holder.tvOffer.setMaxLines(planList.get(position).isCollapsed() ? 3 : Integer.MAX_VALUE);
        holder.imarrow.setRotationX(planList.get(position).isCollapsed() ? 360 : 180);

        // The text view has its own listener, so taps on it toggle the item and are not passed to
        // the row's click handler.
        holder.tvOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The collapsed flag lives on the item so the state survives recycling;
                // onBindViewHolder applies it to whichever view the row is bound to.
                if (planList.get(position).isCollapsed()) {
                    planList.get(position).setCollapsed(false);
                    holder.tvOffer.setMaxLines(Integer.MAX_VALUE);
                    holder.imarrow.setRotationX(180);
                } else {
                    planList.get(position).setCollapsed(true);
                    holder.tvOffer.setMaxLines(3);
                    holder.imarrow.setRotationX(360);
                }

            }
        });


    }


    @Override
    public int getItemCount() {
        return planList.size();
    }


    /**
     * Each holder registers itself as its row's click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView tvOffer, tvAmount, tvValidity, tvdata, tvplantype;
        ImageView imarrow;

        public ViewHolder(View itemView, RecyclerViewClickListener listener) {
            super(itemView);

            mListener = listener;
            itemView.setOnClickListener(this);
            tvOffer = itemView.findViewById(R.id.tvOffer);
            imarrow = itemView.findViewById(R.id.imarrow);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvValidity = itemView.findViewById(R.id.tvValidity);
            tvplantype = itemView.findViewById(R.id.tvplantype);
            tvdata = itemView.findViewById(R.id.tvdata);

        }

        @Override
        public void onClick(View view) {

            // Sends the amount as the row currently shows it, with any HTML already rendered to
            // plain text.
            fragment.getfinish("" + tvAmount.getText().toString());

        }
    }


}
