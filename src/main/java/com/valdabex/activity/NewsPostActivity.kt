/*
 * Lets the user compose a blog post from text and up to five photos, then uploads it. Photos come
 * either from the camera, which writes to a timestamped file through a FileProvider URI, or from
 * the gallery picker. Each returned path is appended to photos, and the thumbnail strip is rebuilt
 * through setData; removal and zoom requests come back through the PhotoClick callbacks. On post,
 * validate gates the upload, the photo paths are compressed by a CompressTask, and the compression
 * callback builds the multipart request for CallWebServices.addNews. The reply arrives in
 * onResponseSuccess or notifyResponseFailed, and both close the progress dialog that postNews
 * opened.
 */
package com.valdabex.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.valdabex.DatingApplication
import com.valdabex.R
import com.valdabex.adapter.OrderStatusPhotoAdapter
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.BaseResponse
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.chatListAction.ImageViewActivity
import com.valdabex.interfaces.CompressCompleteListener
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil
import com.valdabex.util.CompressPack
import com.valdabex.util.CompressTask

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_news_post.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class NewsPostActivity : BaseActivity(), View.OnClickListener, OrderStatusPhotoAdapter.PhotoClick, CallWebServices.WsListener {
    /**
     * Request code for the combined storage and camera permission request, matched in
     * onRequestPermissionsResult.
     */
    private val REQUEST_CAMERA = 1001
    /**
     * Request code for the camera capture, which lets onActivityResult tell a camera result from a
     * gallery pick (ACTION_PICK_IMAGE).
     */
    private val TAKE_PICTURE = 1111
    private var photoAdapter: OrderStatusPhotoAdapter? = null
    /**
     * Selected photo paths in display order; onSelect removes entries by the adapter's position,
     * and postNews uploads them in this order.
     */
    private var photos: ArrayList<String>? = null
    private var ACTION_PICK_IMAGE = 2125
    /**
     * Path the camera is told to write to; it is kept from launching the capture until
     * onActivityResult adds it to photos.
     */
    private var currentImage: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_post)
        val mLayoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // A horizontal layout gives a single scrolling row of thumbnails.
        rvPhotos!!.layoutManager = mLayoutManager
        tvUploadCamera!!.setOnClickListener(this)
        tvUploadGallery!!.setOnClickListener(this)
        btnPost!!.setOnClickListener(this)
        // The list starts empty, so the five-photo limit and validate both see a size of 0 until a
        // result arrives.
        photos = ArrayList()
        backAction(object : OnBackClick {
            override fun onBackClick() {
                this@NewsPostActivity.finish()
            }
        })
        setToolbarTitle("Post A Blog")
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnPost -> if (validate()) {
                postNews()
            }
            // Both buttons need the storage and camera pair; when it is missing, only the request
            // is made, and the user must tap again after granting.
            R.id.tvUploadCamera -> if (checkPermissionCamera()) {
                // Five is the cap: with four photos, 4 < 5 allows one more, and with five the
                // toast is shown instead.
                if (photos != null && photos!!.size < 5) {
                    val photoPath: String = DatingApplication().getFolderPath()
                    val c =
                        Calendar.getInstance()
                    currentImage =
                        photoPath + "/" + c.timeInMillis + "photo.jpeg"
                    // The authority is the package name plus ".provider", and it must match a
                    // FileProvider declared with that authority or getUriForFile throws.
                    val photoUri = FileProvider.getUriForFile(
                        this@NewsPostActivity,
                        applicationContext.packageName + ".provider", File(
                            currentImage
                        )
                    )
                    val cameraIntent =
                        Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    cameraIntent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    // Because EXTRA_OUTPUT is set, the camera writes the full image to
                    // currentImage rather than returning it in the result Intent.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    startActivityForResult(cameraIntent, TAKE_PICTURE)
                } else {
                    showToast("Can't add more Images")
                }
            } else {
                requestPermissionCamera()
            }
            R.id.tvUploadGallery -> if (checkPermissionCamera()) {
                if (photos != null && photos!!.size < 5) {
                    // The chosen image's content URI comes back in data.data, and onActivityResult
                    // resolves it to a file path.
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    startActivityForResult(intent, ACTION_PICK_IMAGE)
                } else {
                    showToast(resources.getString(R.string.max_image))
                }
            } else {
                requestPermissionCamera()
            }
        }
    }

    private fun validate(): Boolean {
        // A post needs either some text or at least one photo
        val str = edNews.text.toString().trim()
        // Example: text of only spaces with no photos gives the toast and false, while the same
        // text with one photo returns true.
        if (TextUtils.isEmpty(str)) {
            if (photos != null && photos!!.size < 1) {
                showToast(resources.getString(R.string.blank_news_photos))
                return false
            }
        }
        return true
    }

    private fun requestPermissionCamera() {
        ActivityCompat.requestPermissions(
            this@NewsPostActivity,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ),
            REQUEST_CAMERA
        )
    }

    /**
     * Returns true only when both permissions are granted, which is the same pair that
     * requestPermissionCamera asks for.
     */
    fun checkPermissionCamera(): Boolean {
        val storagePermission = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val cameraPermission = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.CAMERA
        )
        return storagePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // The results come back in the order requested: storage at index 0, camera at index 1.
            // If either is refused that is said; if the result is empty, the request is shown again.
            REQUEST_CAMERA -> if (grantResults.size > 0) {
                val externalStorage =
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                val cameraAccepted =
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
                // A refusal only shows a toast; on success nothing is started, and the user taps
                // the button again.
                if (!externalStorage || !cameraAccepted) {
                    showToast(resources.getString(R.string.photo_permission_denied))
                    return
                }
            } else {
                requestPermissionCamera()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a result other than RESULT_OK, so photos stays unchanged.
        if (requestCode == ACTION_PICK_IMAGE && resultCode == RESULT_OK && null != data) {
            val tempPath: String
            try {
                if (data.data != null) {
                    // Converts the content URI to a file path through AppUtil; any exception here
                    // shows the toast and adds nothing.
                    tempPath = AppUtil.getRealPathFromURI(this, data.data)
                    if (tempPath != null) {
                        photos!!.add(tempPath)
                        setData(photos!!)
                    }
                }
            } catch (e: Exception) {
                showToast("Image Not Available")
            }
        } else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            try {
                // Relies on currentImage having been set in onClick just before the capture was
                // launched.
                photos!!.add(currentImage!!)

                // Rebuilds the adapter over the whole list rather than notifying it of one
                // insertion.
                setData(photos!!)
                // Cleared so a later result cannot reuse the previous capture path.
                currentImage = null
            } catch (e: Exception) {
                showToast("Image Not Available")
            }
        }
    }

    /**
     * Replaces the adapter with one built over the given list, with this activity as its
     * PhotoClick listener.
     */
    fun setData(data: ArrayList<String>) {
        photoAdapter =
            OrderStatusPhotoAdapter(
                this,
                data,
                true,
                this
            )
        rvPhotos!!.adapter = photoAdapter
    }

    /**
     * Removes from both photos and the adapter at the same position, so the two stay in step only
     * while the adapter shows photos in the same order.
     */
    override fun onSelect(data: String?, pos: Int) {
        if (photoAdapter != null) {
            photos!!.removeAt(pos)
            photoAdapter!!.removeData(pos)
        }
    }

    /**
     * Opens the tapped photo path full screen in ImageViewActivity.
     */
    override fun onSelectZoom(data: String?, pos: Int) {
        val intent = Intent(this, ImageViewActivity::class.java)
        intent.putExtra(Constants.KEY_URL_IMAGE_VIEW, data)
        startActivity(intent)
    }

    private fun postNews() {
        if (AppUtil.isNetworkAvailable()) {
            // The dialog stays up until onResponseSuccess or notifyResponseFailed hides it.
            showProgressDialog(this)
            // One slot per photo; the compression callback fills slot i from compressed file i.
            val imagesParamsList = arrayOfNulls<MultipartBody.Part>(photos!!.size)

            val images =
                ArrayList<String>()
            // Compression works on this copied list of paths, not on photos itself.
            for (i in photos!!.indices) images.add(photos!![i])

            // Photos are compressed first; the upload starts once compression is done
            val comCompress = CompressPack(images, object : CompressCompleteListener {
                // Runs once compression finishes. files holds the compressed file paths.
                override fun cnCompressComplete(files: java.util.ArrayList<String>) {
                    for (i in files.indices) {
                        val photo = File(
                            files[i]
                        )
                        // Each compressed file becomes a "NewsImages[]" form part with a wildcard
                        // media type and its own file name.
                        val reqFile = RequestBody.create(
                            MediaType.parse("*/*"),
                            photo
                        )
                        imagesParamsList[i] =
                            MultipartBody.Part.createFormData(
                                "NewsImages[]",
                                photo.name,
                                reqFile
                            )
                    }
                    // The user id, the trimmed text with emoji encoded by AppUtil.encodeEmoji, and
                    // the token are sent as text/plain parts.
                    val userId = RequestBody.create(
                        MediaType.parse("text/plain"), "" + AppPreferences.getUserId()
                    )
                    val news = RequestBody.create(
                        MediaType.parse("text/plain"),
                        AppUtil.encodeEmoji(edNews.text.toString().trim())
                    )
                    val token = RequestBody.create(
                        MediaType.parse("text/plain"),
                        AppPreferences.getUserToken()
                    )
                    // This activity is passed as the listener, so the reply comes back through its
                    // WsListener methods.
                    CallWebServices.addNews(
                        userId,
                        news,
                        imagesParamsList,
                        token,
                        this@NewsPostActivity
                    )
                }
            })

            val task = CompressTask()
            // Starts the compression; cnCompressComplete then carries the flow on to the upload.
            task.execute(comCompress)
        } else {
            noConnection()
        }
    }

    /**
     * Status 1 shows the message, returns RESULT_OK to the caller and closes the screen through
     * onBackPressed. Status -1 goes to sessionExpire, and any other status shows the server
     * message. A reply that is not a BaseResponse only dismisses the dialog.
     */
    override fun onResponseSuccess(call: Any, response: Any) {
        hideProgressDialog()
        if (response is BaseResponse){
            val sucRes = response
            if (sucRes.status == 1) {
                showToast(sucRes.message)
                setResult(Activity.RESULT_OK, Intent())
                onBackPressed()
            } else if (sucRes.status == -1) {
                sessionExpire()
            } else {
                showToast(sucRes.message)
            }
        }

    }

    /**
     * errorCode and message are ignored, and the user sees the generic error.
     */
    override fun notifyResponseFailed(errorCode: Int, message: String) {
        hideProgressDialog()
        someThingWrong()
    }
}
