/*
 * Fills a RecyclerView with one image per name in a string list: each bound row loads that name
 * from "styles/sunglass" through BurKiChatani.loadFrameFromAsset, Base64-decodes it into a Bitmap
 * and shows it. A tap decodes the same entry again and hands the new Bitmap to
 * BurKiChatani.AddSticker, then calls displayAds and increments the shared static AddCounter.
 */
package com.garnefen.tattoosideas.ChutKeGulam.ChutiyaKaBheja;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnefen.tattoosideas.ChutKeGulam.BurKiChatani;
import com.garnefen.tattoosideas.R;

import java.util.ArrayList;

public class SunglassStyleAdapter extends RecyclerView.Adapter<SunglassStyleAdapter.MyViewHolder> {
    /**
     * Kept by reference, so the row count, each bind and each tap see any later edits the caller
     * makes to this list.
     */
    ArrayList<String> arrayList;
    Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;

        public MyViewHolder(View view) {
            super(view);
            this.imageViewIcon = view.findViewById(R.id.imgStickerIcon);
        }
    }

    public SunglassStyleAdapter(ArrayList<String> arrayList, Context mcContext) {
        this.arrayList = arrayList;
        this.mContext = mcContext;
    }

    public SunglassStyleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * The listener reads the name at this index when tapped, not when bound, so a list changed in
     * between yields a different style.
     */
    public void onBindViewHolder(final SunglassStyleAdapter.MyViewHolder holder, final int position) {
        Bitmap bmpBlend = null;
        try {
            // An index beyond the list throws here and is only logged below.
            byte[] decode = Base64.decode(BurKiChatani.loadFrameFromAsset("styles/sunglass", this.arrayList.get(position)), Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, leaving the icon
            // blank; malformed Base64 throws IllegalArgumentException into the handler below.
            bmpBlend = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            holder.imageViewIcon.setImageBitmap(bmpBlend);
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        byte[] decode = Base64.decode(BurKiChatani.loadFrameFromAsset("styles/sunglass", SunglassStyleAdapter.this.arrayList.get(position)), Base64.DEFAULT);
                        Bitmap bmpBlend = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        // If AddSticker throws, displayAds and the counter increment are skipped
                        // and the stack trace is printed.
                        BurKiChatani.AddSticker(bmpBlend);
                        BurKiChatani.displayAds();
                        BurKiChatani.AddCounter++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (bmpBlend != null && !bmpBlend.isRecycled()) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bmpBlend != null && !bmpBlend.isRecycled()) {
            }
        } catch (Throwable th) {
            if (bmpBlend != null && !bmpBlend.isRecycled()) {
            }
            throw th;
        }
    }

    public int getItemCount() {
        return this.arrayList.size();
    }
}
