/*
 * Adapts a list of LogItem records to rows of a list view. For each position it reuses or inflates
 * the row layout given by resId, then fills four text views with the item's number, ch, date-time
 * and log data. Rows are read from the adapter's own reference to the list it was given, which is
 * the same list handed to ArrayAdapter.
 */
package com.dorvero.bigbrother.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorvero.bigbrother.common.LogItem
import com.melsalix.nviewer.R

class LogListAdapter(context: Context, resId: Int, logList: ArrayList<LogItem>) : ArrayAdapter<LogItem>(context, resId, logList)
{
    private val context = context
    private val resId = resId
    private val logList = logList

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        var convertView = convertView

        // Inflates only when no recycled row is offered; a reused row keeps its view tree and is
        // simply rebound below.
        if (convertView == null)
        {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(resId, null)
        }

        val logItem = logList[position]

        val no = convertView!!.findViewById<TextView>(R.id.log_view_log_no)
        val ch = convertView.findViewById<TextView>(R.id.log_view_log_ch)
        val dateTime = convertView.findViewById<TextView>(R.id.log_view_log_datetime)
        val data = convertView.findViewById<TextView>(R.id.log_view_log_data)

        no.text = logItem.no.toString()
        ch.text = logItem.ch
        dateTime.text = logItem.dateTime
        data.text = logItem.logData

        return convertView
    }
}
