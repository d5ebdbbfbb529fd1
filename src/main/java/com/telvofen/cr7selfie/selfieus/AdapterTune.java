/*
 * Shows effect thumbnails for the photo at the given path and tracks which effect is selected.
 * setEffects must supply the list before the adapter is shown, because counting and binding read
 * it. Each row can draw the photo cropped square behind the effect. Position 0 and frame effects
 * overlay their thumbnail on it, while other effects render the photo through a GPU filter built
 * by newTransformation. Selection lives both in the selected index and in each Effect's flag; the
 * click handler keeps the two in step, and binding reads the flag.
 */
package com.telvofen.cr7selfie.selfieus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvofen.cr7selfie.MainActivity;
import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.common.MyConstants;
import com.telvofen.cr7selfie.data.Effect;
import com.telvofen.cr7selfie.picasso.transformations.BoxBlurFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.GPUFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.GrayscaleFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.KuwaharaFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.MonochromeFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.MultiplyBlendFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.OverlayBlendFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.ScreenBlendFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.SepiaFilterTransformation;
import com.telvofen.cr7selfie.picasso.transformations.VignetteFilterTransformation;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public abstract class AdapterTune extends RecyclerView.Adapter<AdapterTune.ViewHolder> {
    private Context context;
    private ArrayList<Effect> effects;
    private int selected;
    private int size;
    private String path;
    private File file;

    public abstract void onClickEffect(Effect effect, int position);

    public AdapterTune(final Context context, final String path) {
        this.context = context;
        this.path = path;

        selected = 0;

        // Thumbnails are a third of the rectangle width, so 1080 gives 360 pixels square.
        size = MainActivity.rectWidth / 3;

        file = new File(path);
        // Dropping Picasso's cached copy makes the file load again even if an earlier version at
        // the same path was cached.
        Picasso.with(context).invalidate(file);
    }

    /**
     * Picks the first effect flagged selected, or index 0 if none is, and returns that index to
     * the caller.
     */
    public int setEffects(ArrayList<Effect> effects) {
        selected = 0;
        this.effects = effects;
        for(int i=0; i< effects.size(); i++) {
            if(effects.get(i).isSelected()) {
                selected = i;
                break;
            }
        }
        return selected;
    }

    /**
     * Redraws every row so the highlight moves off the old row as well.
     */
    private void onClickEffect() {
        onClickEffect(effects.get(selected), selected);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView pic, back;
        public FrameLayout highlighted;

        public ViewHolder(final View v) {
            super(v);

            back = (ImageView) v.findViewById(R.id.image_back);
            // Every holder starts its own load of the background photo; the placeholder colour
            // shows until it arrives.
            Picasso.with(context).load(new File(path))
                    .placeholder(R.color.grayLight)
                    .resize(size, size)
                    .centerCrop()
                    .into(back);

            pic = (ImageView) v.findViewById(R.id.image_puppet);
            highlighted = (FrameLayout) v.findViewById(R.id.highlighted);

            v.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old flag is cleared first, because binding highlights by flag and would
                    // otherwise mark two rows.
                    effects.get(selected).setSelected(false);
                    selected = getAdapterPosition();
                    effects.get(selected).setSelected(true);
                    onClickEffect();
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
        if (position < effects.size()) {
            // A recycled row may still have a request for its old position pending; cancelling it
            // stops that result landing here.
            Picasso.with(context).cancelRequest(holder.pic);

            // Position 0 is treated like a frame whatever its type.
            if (position == 0 || effects.get(position).getType().equals(MyConstants.EFFECT_FRAME)) {
                Picasso.with(context).load(effects.get(position).getThumb())
                        .tag(context)
                        .resize(size, size)
                        .into(holder.pic);
                holder.back.setVisibility(View.VISIBLE);
            } else {
                // Filtered rows hide the background because the filtered photo itself fills the
                // row.
                holder.back.setVisibility(View.GONE);
                try {
                    Picasso.with(context).load(file)
                            .placeholder(R.color.grayLight)
                            .tag(context)
                            .resize(size, size)
                            .transform(newTransformation(
                                    effects.get(position).getFilter(),
                                    effects.get(position).getThumb()
                            ))
                            .centerCrop()
                            .into(holder.pic);
                } catch (Exception e) {
                }
            }

            // The highlight comes from the Effect flag, not from the selected index.
            holder.highlighted.setVisibility(effects.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Maps a filter type to a new transformation and returns null for any type not listed.
     */
    private GPUFilterTransformation newTransformation(String filterType, Integer img) {
        if(filterType.equals(MyConstants.OVERLAY)) {
            return new OverlayBlendFilterTransformation(context, img);
        } else if(filterType.equals(MyConstants.SCREEN)) {
            return new ScreenBlendFilterTransformation(context, img);
        } else if(filterType.equals(MyConstants.MULTIPLY)) {
            return new MultiplyBlendFilterTransformation(context, img);
        } else if(filterType.equals(MyConstants.SEPIA)) {
            return new SepiaFilterTransformation(context);
        } else if(filterType.equals(MyConstants.VIGNETTE)) {
            return new VignetteFilterTransformation(context);
        } else if(filterType.equals(MyConstants.GRAYSCALE)) {
            return new GrayscaleFilterTransformation(context);
        } else if(filterType.equals(MyConstants.MONOCHROME)) {
            return new MonochromeFilterTransformation(context, 1.75f);
        } else if(filterType.equals(MyConstants.KUWAHARA)) {
            return new KuwaharaFilterTransformation(context);
        } else if(filterType.equals(MyConstants.BOX_BLUR)) {
            return new BoxBlurFilterTransformation(context);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }
}
