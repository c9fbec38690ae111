/*
 * Shows asset barcode records in a RecyclerView, one row per AssetsBarCodeModel, and reports taps
 * on a row's scan button to the OnClickBarCode handler given at construction. The adapter reads
 * the caller's list directly, so the list's size and contents at bind time decide what each row
 * shows. The handler receives the tapped item and its position.
 */
package com.zennevex.vmdepartmentapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zennevex.vmdepartmentapp.Model.AssetsBarCodeModel
import com.zennevex.vmdepartmentapp.R
import com.zennevex.vmdepartmentapp.databinding.ItemAssetsBarcodeBinding
import java.util.ArrayList

class BarCodeListAdapter(val list: ArrayList<AssetsBarCodeModel>, val onClick: OnClickBarCode):
    RecyclerView.Adapter<BarCodeListAdapter.ViewHolder>() {

    inner class ViewHolder(val binding:ItemAssetsBarcodeBinding):
            RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemAssetsBarcodeBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        holder.binding.tvMaterialCode.text = item.materialCode
        holder.binding.tvMaterialBarCode.text = item.materialBarCode
        // The status label appears only once the item has been scanned. For an unscanned item it
        // stays hidden, whatever isVerified holds.
        holder.binding.tvIsVerified.visibility = if (item.isScanned) View.VISIBLE else View.GONE
        if (item.isVerified) {
            holder.binding.tvIsVerified.text = "Verified"
            holder.binding.tvIsVerified.setTextColor(holder.binding.tvIsVerified.context.getColor(R.color.colorGreen))
        }else{
            holder.binding.tvIsVerified.text = "Not Match"
            holder.binding.tvIsVerified.setTextColor(holder.binding.tvIsVerified.context.getColor(R.color.colorRed))
        }
        holder.binding.scanImgBtn.setOnClickListener {
            // The position passed on is the one captured when the row was bound, not one read
            // again at click time.
            onClick.onClick(item, position)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface OnClickBarCode {
        fun onClick(item: AssetsBarCodeModel, position: Int)
    }

}
