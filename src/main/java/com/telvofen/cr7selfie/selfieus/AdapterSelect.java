/*
 * Lists the pictures read from the "pics" JSON asset as thumbnail rows and tracks one selected
 * index. The constructor parses the list and reports the first picture through the abstract
 * onClickPic. Row clicks and the previous and next actions change the index, report the new
 * picture and redraw all rows, so only the selected one shows its highlight frame.
 */
package com.telvofen.cr7selfie.selfieus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.common.MyConstants;
import com.telvofen.cr7selfie.common.Utils;
import com.telvofen.cr7selfie.data.Pic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdapterSelect extends RecyclerView.Adapter<AdapterSelect.ViewHolder> {
    private int selected;
    private Resources resources;
    private String packageName;
    private ArrayList<Pic> pics;

    public abstract void onClickPic(Pic pic, int position);

    /**
     * onClickPic is called from here, before any subclass constructor body runs, so an override
     * must not depend on subclass fields.
     */
    public AdapterSelect(Context context) {
        resources = context.getResources();
        packageName= context.getPackageName();
        pics = new ArrayList<>();
        selected = 0;

        try {
            JSONObject obj = new JSONObject(Utils.loadJSONFromAsset(context, "pics"));
            JSONArray jPics = obj.getJSONArray("pics");
            if (jPics != null) {
                for (int i = 0; i < jPics.length(); i++) {
                    Pic pic = new Pic(
                            jPics.getJSONObject(i).getInt(MyConstants.ID),
                            jPics.getJSONObject(i).getString(MyConstants.GRAVITY),
                            (float) jPics.getJSONObject(i).getDouble(MyConstants.WEIGHT)
                    );
                    pics.add(pic);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With an empty list nothing is reported.
        if(pics.size() > selected) {
            onClickPic(pics.get(selected), selected);
        }
    }

    /**
     * A full redraw is needed because both the old and the new selected rows change their
     * highlight.
     */
    private void onClickPic() {
        onClickPic(pics.get(selected), selected);
        notifyDataSetChanged();
    }

    public void onClickPrevious() {
        // Wraps around: with five pictures, index 0 goes to 4.
        selected = selected > 0 ? selected - 1 : getItemCount() -1 ;
        onClickPic();
    }

    public void onClickNext() {
        // Wraps around: with five pictures, index 4 goes back to 0.
        selected = selected < getItemCount() -1 ? selected + 1 : 0;
        onClickPic();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView pic;
        public FrameLayout highlighted;

        public ViewHolder(final View v) {
            super(v);

            pic = (ImageView) v.findViewById(R.id.image_puppet);
            highlighted = (FrameLayout) v.findViewById(R.id.highlighted);

            v.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position, so the index matches the row
                    // even after recycling.
                    selected = getAdapterPosition();
                    onClickPic();
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.row_pic, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (position < pics.size()) {
            try {
                // The thumbnail is a drawable named after the picture id, so id 7 gives
                // "thumb_cr7_7". Decoding errors are printed and the row keeps its old image.
                holder.pic.setImageBitmap(BitmapFactory.decodeResource(
                        resources,
                        resources.getIdentifier("thumb_cr7_" + pics.get(position).getId(), "drawable", packageName)
                ));
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            // INVISIBLE rather than GONE keeps the frame's space in the row.
            holder.highlighted.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }
}
