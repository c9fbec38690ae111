/*
 * Lists tracked materials with their image, codes, type, status and dates, and lets the user open
 * a material's details, view its image full screen, or delete it. onBindViewHolder fills each row
 * and wires three actions. A tap on the image opens ImageViewActivity with the image URL, a tap on
 * the row opens MaterialTrackingDetailActivity keyed by bar code, and a long press asks for
 * confirmation before calling deleteDataFromServer. That method posts the material id through
 * Volley with a progress dialog showing, and on any server response removes the row from
 * materialList and redraws the list.
 */
package com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.zennevex.vmdepartmentapp.ImageViewActivity
import com.zennevex.vmdepartmentapp.Model.MaterialModel
import com.zennevex.vmdepartmentapp.R
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialTrackingDetailActivity
import com.zennevex.vmdepartmentapp.databinding.RowMaterialItemViewLayoutBinding
import java.util.ArrayList
import org.json.JSONObject

class MaterialViewNewAdapter(
    val context: Context,
    val materialList: ArrayList<MaterialModel>

) :
    RecyclerView.Adapter<MaterialViewNewAdapter.ViewHolder>() {
    inner class ViewHolder(val binding: RowMaterialItemViewLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            RowMaterialItemViewLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    }

    override fun getItemCount(): Int {
        return materialList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = materialList[position]

        val binding = holder.binding

        // Picasso loads only a non-empty image URL. The spinner stays visible until its callback
        // reports success or error.
        if (item.materialImage.isNotEmpty()){
        binding.progressBar.visibility = View.VISIBLE
            Picasso.get()
                .load(item.materialImage).fit().into(binding.materialIv, object :
                    Callback {
                    override fun onSuccess() {

                        binding.progressBar.visibility = View.GONE

                    }

                    // A failed load also hides the spinner, and the exception text is both logged
                    // and shown to the user as a toast.
                    override fun onError(e: Exception) {
                        binding.progressBar.visibility = View.GONE
                        Log.e("MATERIAL IMAGE ERROR", e.toString())
                        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show()
                    }

                })
            binding.materialIv.setOnClickListener {

                val intent = Intent(context, ImageViewActivity::class.java)
                intent.putExtra("imageName", item.materialImage)
                context.startActivity(intent)
            }
        } else {
            // a recycled row would keep the image, and the image's click, of the material it showed before
            Picasso.get().cancelRequest(binding.materialIv)
            binding.materialIv.setImageResource(R.drawable.ic_baseline_image_24)
            binding.progressBar.visibility = View.GONE
            binding.materialIv.setOnClickListener(null)
        }
        binding.materialCodeTv.text = item.materialCode
        binding.materialTypeTv.text = item.materialType
        binding.materialNameTv.text = item.materialName
        binding.materialBarCodeTv.text = item.materialBarCode
        binding.materialStatusTv.text = item.materialStatus
        // Status matching ignores case: "enabled" shows green, "disabled" shows red, and any other
        // value, including an empty one, uses the normal text colour.
        if (item.materialStatus.equals("Enabled", true)) {
            binding.materialStatusTv.setTextColor(context.getColor(R.color.colorGreen))

        } else if (item.materialStatus.equals(
                "Disabled",
                true
            )
        ) {
            binding.materialStatusTv.setTextColor(context.getColor(R.color.colorRed))
        } else {
            binding.materialStatusTv.setTextColor(context.getColor(R.color.textColor))
        }

        binding.materialInstallationDateTv.text = item.materialInstallationDate
        binding.materialShiftingDateTv.text = item.materialShiftingDate
        holder.itemView.setOnClickListener {
            val intent = Intent(context, MaterialTrackingDetailActivity::class.java)
            intent.putExtra("materialBarCode", item.materialBarCode)
            context.startActivity(intent)
        }
        // Returning true marks the long press as consumed, so the row's normal click listener does
        // not also open the detail screen.
        holder.itemView.setOnLongClickListener {
            Log.d("deleteDataFromServer-> on click -> ", item.id.toString())
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure to delete this request?");
            builder.setPositiveButton(
                "Yes"
            ) { dialog, which ->
                dialog.cancel()
                // Reads the item again by the position captured at bind time, and passes that same
                // position on, where it picks the row to remove once the server answers.
                deleteDataFromServer(materialList[position], position)
            }
            builder.setNegativeButton(
                "No"
            ) { dialog, which ->
                dialog.cancel()
            }
            builder.show()
            return@setOnLongClickListener true
        }
    }

    /**
     * Sends a form-encoded POST carrying the item's id. A non-cancelable progress dialog stays up
     * until a response or error path dismisses it.
     */
    private fun deleteDataFromServer(item: MaterialModel, position: Int) {
        Log.d("deleteDataFromServer id-", item.id.toString())

        val progressDialog = ProgressDialog(context)
        progressDialog.setTitle("Please wait")
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog.setMessage("Deleting...")
        progressDialog.show()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            "https://vm-backend.example/visibilty_API/delete_track_material_request.php",
            Response.Listener { response ->
                Log.e("Material post delete", response)
                try {
                    // The row is removed and the whole list redrawn before the body is parsed, so
                    // removal does not depend on the response holding a message.
                    materialList.removeAt(position)
                    notifyDataSetChanged()
                    try {

                        val jsonObject = JSONObject(response)
                        var message = jsonObject.getString("message")
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        progressDialog.dismiss()
                    } catch (e: Exception) {
                        progressDialog.dismiss()
                        e.printStackTrace()

                    }

                } catch (e: Exception) {
                    Log.e("Error Material post", e.toString())
                    progressDialog.dismiss()
                }

            }, Response.ErrorListener { error ->
                progressDialog.dismiss()
                // Network and server errors leave the list unchanged. The empty-string prefix
                // turns a null Volley message into the text "null".
                Toast.makeText(context, "" + error.message, Toast.LENGTH_SHORT).show();
            }
        ) {
            // Declares the body as URL-encoded form data, which is how Volley encodes the map
            // returned by getParams.
            override fun getBodyContentType(): String {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/x-www-form-urlencoded"
                return "application/x-www-form-urlencoded"
            }

            // The only field is id, taken from the item passed in, so it names the material the
            // user confirmed.
            override fun getParams(): Map<String, String> {
                val params = java.util.HashMap<String, String>()
                Log.d("deleteDataFromServer params", "getParams: " + item.id)
                val id: String = item.id
                params["id"] = id
                return params
            }
        }
        // Each attempt may wait up to 30000 ms. retry rethrows the error at once, so a timeout or
        // failure goes straight to the error listener without a second attempt.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 30000
            }

            override fun getCurrentRetryCount(): Int {
                return 30000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val requestQueue =
            Volley.newRequestQueue(context)
        requestQueue.add(stringRequest)
    }


}
