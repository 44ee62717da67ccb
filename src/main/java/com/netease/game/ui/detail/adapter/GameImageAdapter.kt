/*
 * Row delegate that treats any String in the shared item list as an image URL, showing it rounded
 * and opening a gallery on tap. Binding loads the URL. A click gathers every String in the list
 * into gallery entries and starts the gallery at this row's position.
 */
package com.netease.game.ui.detail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.netease.base.common.view.adapter.ItemDelegate
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNPicSetImage
import com.netease.nnfeedsui.module.article.NNImgGalleryActivity
import im.yixin.media.BMImageLoader

class GameImageAdapter constructor(private val context: Context ,
                                   viewType: Int,
                                   adapter: RecyclerView.Adapter<*> ) : ItemDelegate<List<*>>(viewType, adapter) {

    /**
     * Any String is claimed, whatever its content.
     */
    override fun accepts(items: List<*>, position: Int)= items[position] is String

    override fun onCreateViewHolder(parent: ViewGroup) = ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gc_item_game_detail_game_image, parent, false))

    override fun onBindViewHolder(items: List<*>, position: Int, holder: RecyclerView.ViewHolder) {
        // Unchecked cast: a holder of another type throws here.
        holder as ImageViewHolder
        var item=items.get(position) as String

        BMImageLoader.displayRoundImage(holder.imageView,item,4)
       holder.itemView.setOnClickListener({
           // collect every image url of the list for the gallery
           val picList = ArrayList<NNPicSetImage>()
           for (item in items) {
               if (item is String) {
                   val image = NNPicSetImage()
                   image.url = item
                   picList.add(image)
               }
           }
           // position indexes the whole items list, not picList. It points at the tapped image
           // only when every item before it is a String; with one non-String row first, row 3
           // opens picList[3], which is the fourth image.
           NNImgGalleryActivity.start(context, picList, position)
       })
     }



    inner class ImageViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val imageView: ImageView = itemView.findViewById(R.id.game_image)
    }
}
