/*
 * Holds a set of per-year time zone rules, each built from a string map of DST entries, and
 * answers which zone applies to a given instant. The map constructor runs parseDst, which decodes
 * each "data" entry into a MySimpleTimeZone and appends it to timezoneArray. getTimezone picks the
 * entry whose year matches the instant's GMT year, and getCalendar, getStartOfDay and
 * isDateAmongDST build on that lookup. The object can also travel through a Parcel, where the
 * write and read order must stay in step.
 */
package com.melsalix.utils

import android.os.Parcel
import android.os.Parcelable
import com.dorvero.bigbrother.common.ITX
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class MyTimeZoneManager : Parcelable {

    /**
     * Not written to or read from the parcel; all three fallback zones built in this class take
     * their offset from here.
     */
    private var offset = 0

    /**
     * Filled from "tz_idx" (0 when absent) and carried through the parcel.
     */
    private var tzIdx: Int = -1
    private var timezoneName: String = "EST"
    var timezoneArray: ArrayList<MySimpleTimeZone> = ArrayList()
    /**
     * Declared number of entries. Zero makes every lookup return the fallback zone, whatever
     * timezoneArray holds.
     */
    private var count = 0

    constructor()

    constructor(datastr: MutableMap<String, String>) {
        parseDst(datastr)
	}


	companion object CREATOR : Parcelable.Creator<MyTimeZoneManager> {
		override fun createFromParcel(parcel: Parcel): MyTimeZoneManager {
			return MyTimeZoneManager(parcel)
		}

		override fun newArray(size: Int): Array<MyTimeZoneManager?> {
			return arrayOfNulls(size)
		}
    }

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The field order written here (index, name, count, list) must match the reads in the Parcel
	 * constructor below, or the values are read into the wrong fields.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(tzIdx)
        dest.writeString(timezoneName)
        dest.writeInt(count);
        dest.writeSerializable(timezoneArray)
	}

	constructor(dest: Parcel) {
		tzIdx = dest.readInt()
        timezoneName = dest.readString() ?: "EST"
        count = dest.readInt();
        timezoneArray = dest.readSerializable() as ArrayList<MySimpleTimeZone>
    }

    /**
     * Turns "hh:mm:ss" or "hh:mm" into milliseconds; for example "01:30" gives 5,400,000 and
     * "01:30:15" gives 5,415,000. A single token gives 0, a non-numeric part gives -1, and tokens
     * beyond the third are ignored.
     */
    private fun str2ms(str:String) : Int{
        val tok = str.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var ret:Int=0
        try {

            if (tok.size > 2) { //time array in hh:mm:ss
                val h = tok[0].toInt()
                val m = tok[1].toInt()
                val s = tok[2].toInt()
                ret = (h * 3600 + m * 60 + s) * 1000
            } else if (tok.size==2){ //time array in hh:mm
                val h = tok[0].toInt()
                val m = tok[1].toInt()
                ret = (h * 3600 + m * 60) * 1000
            }
        } catch (e: Exception) {
            ret=-1
        }

        return ret

    }
    private fun parseTZ(tzname:String,str:String) {
        tzname.length
    }

    private fun parseDSTtime(str:String){
        val regexstring: Array<String> = str.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val start:Array<String> = regexstring[0].split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val endtime:Array<String> = regexstring[1].split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val gc: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        gc.set(Calendar.DAY_OF_YEAR,start[0].substring(2).toInt())
        val soffset = str2ms(start[1]).toLong()

        gc.add(Calendar.MILLISECOND,soffset.toInt())

        val month1 = gc.get(Calendar.MONTH)
        val day1 = gc.get(Calendar.DAY_OF_MONTH)
        val second=gc.get(Calendar.MILLISECOND) / 1000
        gc.set(Calendar.DAY_OF_YEAR,endtime[0].substring(2).toInt())
        val eoffset = endtime[1].substring(2).toInt()
        gc.add(Calendar.HOUR,eoffset)

        val month2 =gc.get(Calendar.MONTH)
        val day2 = gc.get(Calendar.DAY_OF_MONTH)
        val second2=gc.get(Calendar.MILLISECOND) / 1000
    }
    /**
     * Missing "tz_idx" or "count" default to 0. Entries are read only when count is non-zero, and
     * they are appended in the map's key iteration order, so timezoneName ends up holding the name
     * from the last entry processed.
     */
    private fun parseDst(data:MutableMap<String, String>){
        val tmp = data["tz_idx"]
        tzIdx = tmp?.toInt() ?: 0;

        timezoneName=data["tz_name"] ?: "EST"
        val smrd=data["count"]
        count= smrd?.toInt() ?: 0

        val keys=data.keys
        val iterator=keys.iterator()

        if (count==0) return;

        while(iterator.hasNext()){
            val key=iterator.next();
            if (key.startsWith("data")){
                try {
                    // Only an UnsupportedEncodingException is caught; a malformed year, a short
                    // field or a missing part throws out of parseDst and stops the parsing.
                    val str = URLDecoder.decode(data[key], "UTF-8")
                    val regexstring: Array<String> = str.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // The first field is the year that getTimezone and getTimezoneByYear match
                    // against.
                    val tz = regexstring[0].toInt()
                    if (regexstring.size==5) {
                        // The offset field is a name followed by a nine-character sign-and-time
                        // tail. A '-' sign yields a positive value, and anything else yields a
                        // negative one: "XYZ-01:30:00" gives +5,400,000 and the name "XYZ".
                        var negoff = regexstring[1].get(regexstring[1].length - 9)=='-'

                        var offset1=if (negoff) {
                            str2ms(regexstring[1].substring(regexstring[1].length - 8))
                        }
                        else {
                            -str2ms(regexstring[1].substring(regexstring[1].length - 8))
                        }
                        negoff = regexstring[2].get(regexstring[2].length - 9)=='-'
                        var offset2=if (negoff) {
                            str2ms(regexstring[2].substring(regexstring[2].length - 8))
                        }
                        else {
                            -str2ms(regexstring[2].substring(regexstring[2].length - 8))
                        }
                        // The difference between the second and first offsets; for example
                        // -18,000,000 and -14,400,000 give 3,600,000.
                        var savetime:Int=offset2-offset1
                        timezoneName=regexstring[1].substring(0,regexstring[1].length-9)
                        val start :Array<String> = regexstring[3].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val endtime :Array<String> = regexstring[4].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        val gc: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        // The year is set before the day of year so that the month and day below
                        // come from that year's calendar.
                        gc.set(Calendar.YEAR, tz)

                        // The first two characters are skipped and the rest is a day of year. The
                        // calendar holds the entry's year, so day 60 maps to 1 March, or 29
                        // February in a leap year.
                        gc.set(Calendar.DAY_OF_YEAR,start[0].substring(2).toInt())
                        val soffset = str2ms(start[1])
                        val month1 = gc.get(Calendar.MONTH)
                        val day1 = gc.get(Calendar.DAY_OF_MONTH)

                        // The start month and day are already read, so reusing the calendar for
                        // the end date is harmless.
                        gc.set(Calendar.DAY_OF_YEAR,endtime[0].substring(2).toInt())
                        val eoffset = str2ms(endtime[1])
                        val day2 = gc.get(Calendar.DAY_OF_MONTH)
                        val month2 =gc.get(Calendar.MONTH)

                        val timezoneobj = MySimpleTimeZone(tz, offset1, timezoneName, month1,
                            day1,0,soffset,month2,day2,0,eoffset, savetime)

                        timezoneArray.add(timezoneobj)

                    } else { //only offset and name
                        val negoff = regexstring[1].get(regexstring[1].length - 9)=='-'

                        val offset=if (negoff) {
                            str2ms(regexstring[1].substring(regexstring[1].length - 8))
                        }
                        else {
                            -str2ms(regexstring[1].substring(regexstring[1].length - 8))
                        }

                        timezoneName=regexstring[1].substring(0,regexstring[1].length-9)
                        val timezoneobj = MySimpleTimeZone(tz, offset,timezoneName)

                        timezoneArray.add(timezoneobj)

                    }


                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // offset from a name with the sign at index 3 and the time from index 4
    private fun getOffsetFromName(tzName:String):Int{
        val tz: Array<String> = tzName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var offset:Int=0
        if (tz.size==2) { //hh:mm:ss format
            val negoff=tz[0][3]=='-'
            offset=if (negoff) { // negative offset positive adjusting value
                str2ms(tz[0].substring(4))
            }
            else {
                -str2ms(tz[0].substring(4))
            }


        }
        return offset;
    }

    /**
     * Without data this returns a new fallback zone. Otherwise it returns the first entry for that
     * year, or null when none matches.
     */
    fun getTimezoneByYear(year:Int):MySimpleTimeZone?{
        if (count==0) return MySimpleTimeZone(0,offset, timezoneName) //no DST data: zero offset
        timezoneArray.forEach {
            if (it.year == year) {
                return it
            }
        }

        return null
    }

    /**
     * Unlike getTimezoneByYear, this never returns null. It falls back to a zone built from offset
     * and timezoneName.
     */
    fun getTimezone(timems: Long):MySimpleTimeZone{
        if (count==0) return MySimpleTimeZone(0,offset, timezoneName) //no DST data: zero offset
        var iterator = timezoneArray.iterator()
        var gc: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gc.setTimeInMillis(timems)
        // The year is taken in GMT, so an instant of 0 ms selects the 1970 entry.
        val year=gc.get(Calendar.YEAR) //GMT year selects the timezone

        while (iterator.hasNext()) {
            val tmp = iterator.next()
            if (tmp.year == year)
                return tmp;
        }

        return MySimpleTimeZone(0, offset, timezoneName); //no zone for that year: zero offset
    }

    fun getCalendar(milliseconds: Long): Calendar{
        val timezone = getTimezone(milliseconds)
        val cal: Calendar
            // When ITX.infoDst is 1, the calendar uses the full zone. Otherwise it uses a zone
            // built from only the entry's year and raw offset.
            if (ITX.infoDst==1){
                cal = Calendar.getInstance(timezone)
            } else {
                cal = Calendar.getInstance(MySimpleTimeZone(timezone.year, timezone.getRawOffset(),"GMT+0"))
            }
            cal.setTimeInMillis(milliseconds)
            return cal
    }

    private fun getStartOfDay(time: Long): Long {
        val timezone = getTimezone(time)
        val mydate = Calendar.getInstance(timezone)
        mydate.setTimeInMillis(time)
        // Calls Calendar.set(year, month, day, hour, minute, second), clearing the hour, minute
        // and second in the zone picked for that instant.
        mydate[mydate[Calendar.YEAR], mydate[Calendar.MONTH], mydate[Calendar.DAY_OF_MONTH], 0, 0] = 0
        return mydate.getTimeInMillis()
    }


    //starttime - UTC time
    fun isDateAmongDST(starttime:Long): Boolean { //true if DST starts or ends within that day
        // The zone is picked from starttime's GMT year, and the same zone judges both ends of the
        // day.
        val timezone = getTimezone(starttime)
        val time2 = getStartOfDay(starttime)
        val start=Date(time2);
        val endtime=Date(time2+ 86400 * 1000);
        // True when the DST state differs between local midnight and 24 hours later. For example,
        // a day whose DST starts at 02:00 is not in DST at the start but is at the end.
        return !(timezone.inDaylightTime(start)==timezone.inDaylightTime(endtime))
    }


}
