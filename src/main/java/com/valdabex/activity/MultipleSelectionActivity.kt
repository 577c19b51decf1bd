/*
 * Shows a list of GenericModel items, received under the "multiselectlist" extra, in a
 * RecyclerView through MultiSelectAdapter. Tapping the toolbar's Done option returns whatever data
 * the adapter then holds under "multiselectresult" and closes the screen. The adapter is first
 * given the incoming list by setData, and getData reads it back on Done.
 */
package com.valdabex.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valdabex.R
import com.valdabex.adapter.MultiSelectAdapter
import com.valdabex.model.GenericModel

import kotlinx.android.synthetic.main.activity_multiple_selection.*

class MultipleSelectionActivity : BaseActivity(), MultiSelectAdapter.ItemClickListener {


    // Holds the list read from the launching intent, or null when that extra is absent.
    private var multiSelectList:  ArrayList<GenericModel>? = null
    private var  adapter: MultiSelectAdapter? = null

    // Left empty, so item clicks cause no action in the activity itself.
    override fun onClick(view: View, model: GenericModel) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multiple_selection)

        if (intent !=null){
            // The cast to a nullable ArrayList gives null for a missing extra instead of throwing,
            // but an extra of another type throws ClassCastException.
            multiSelectList= intent.getSerializableExtra("multiselectlist") as  ArrayList<GenericModel>?
            adapter =  MultiSelectAdapter(this@MultipleSelectionActivity, this)
            adapter!!.setData(multiSelectList)
            multiSelect_recylerview!!.layoutManager= LinearLayoutManager(this)
            multiSelect_recylerview!!.adapter= adapter

        }


        setToolbarTitle("Select")
        backAction(object : OnBackClick {
            override fun onBackClick() {
                // Back closes without calling setResult, so the caller receives Android's default
                // RESULT_CANCELED and no data.
                onBackPressed()
            }
        })

        setToolbarOption("Done")

        optionClick(object: OnBackClick{
            override fun onBackClick() {
                var intent =  Intent()
                // Sends the adapter's data rather than multiSelectList, so the caller gets the
                // list as the adapter holds it at the moment Done is tapped.
                intent.putExtra("multiselectresult", adapter!!.getData())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
    }
}
