/*
 * Shows thumbnails from the "pattern/animal" asset folder in a RecyclerView, one row per asset
 * name in the list given to the constructor. Binding a row loads the named asset, Base64-decodes
 * it and shows the resulting Bitmap. Tapping the row decodes the same asset again, passes it to
 * AddSticker, then calls displayAds and increments AddCounter.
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

public class AnimalPatternAdapter extends RecyclerView.Adapter<AnimalPatternAdapter.MyViewHolder>
{

    ArrayList<String> arrayList;
    Context mContext;

    /**
     * Finds the image view once per row, so rebinding a reused holder only swaps its bitmap and
     * click listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageViewIcon;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            imageViewIcon = itemView.findViewById(R.id.imgStickerIcon);
        }
    }

    public AnimalPatternAdapter(ArrayList<String> arrayList, Context mContext)
    {
        this.arrayList = arrayList;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets its layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_sticker_card_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        Bitmap bmpAddedBlend = null;
        try {

            // Asset entries hold Base64-encoded image data
            byte encodeByte[] = Base64.decode(BurKiChatani.loadFrameFromAsset("pattern/animal",arrayList.get(position)), Base64.DEFAULT);
            bmpAddedBlend = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            holder.imageViewIcon.setImageBitmap(bmpAddedBlend);
            // The listener captures this bind's position, and each rebind of a recycled holder
            // replaces it with a new one.
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try {
                        // Decoding again gives AddSticker its own Bitmap rather than the one shown
                        // in the row.
                        byte encodeByte[] = Base64.decode(BurKiChatani.loadFrameFromAsset("pattern/animal",arrayList.get(position)), Base64.DEFAULT);
                        Bitmap bmpAddedBlend = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                        // If AddSticker throws, displayAds and the increment are skipped;
                        // displayAds runs before AddCounter++, so it sees the count from before
                        // this tap.
                        BurKiChatani.AddSticker(bmpAddedBlend);
                        BurKiChatani.displayAds();
                        BurKiChatani.AddCounter++;
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            // A failed asset read or bad Base64 is only printed; if it happens before
            // setImageBitmap, a recycled holder keeps its previous image and listener.
            e.printStackTrace();
        }
        finally {
            if (bmpAddedBlend != null && !bmpAddedBlend.isRecycled()){
                bmpAddedBlend = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
