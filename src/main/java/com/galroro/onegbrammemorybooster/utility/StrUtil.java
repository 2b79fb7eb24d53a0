package com.galroro.onegbrammemorybooster.utility;

import java.util.Calendar;

public final class StrUtil {

    /**
     * All parseInt overloads go through parseLong; failures give the default, which is 0 here.
     */
    public static int parseInt( String s )
    {
        return parseInt( s, 0 );
    }

    public static int parseInt( Object s )
    {
        if( s == null )
        return parseInt( (String)null, 0 );
        return parseInt( s.toString(), 0 );
    }

    /**
     * Non-String objects are parsed from their toString().
     */
    public static int parseInt( Object s, int default_value )
    {
        if( s == null )
        return default_value;
        if( s instanceof String )
        return parseInt( (String)s, default_value );
        return parseInt( s.toString(), default_value );
    }


    public static int parseInt( String s, int default_value )
    {
        // The cast keeps the low 32 bits: "3000000000" gives -1294967296, not the default.
        return (int) parseLong( s, default_value );
    }


    public static long parseLong( String s )
    {
        return parseLong( s, 0 );
    }


    public static long parseLong( String s, long default_value )
    {
        // Null or empty gives the default; whitespace-only is trimmed to "" below and also gives
        // the default.
        if( s == null  ||  s.equals("") )
        return default_value;
        try
        {
            // trim surrounding whitespace and remove comma(s)
            s = s.trim().replaceAll( ",", "" );

            // [ignore] digits after the '.' - not rounding up!
            int loc = s.indexOf( "." );
            // loc > 0 keeps ".5" unchanged, which then fails and gives the default; "12.9" gives
            // 12 and "-3.7" gives -3.
            if( loc > 0 )
                s = s.substring( 0, loc );
            return Long.parseLong( s );
        }
        catch( Exception ex )
        {
            return default_value;
        }
    }




    /**
     * Parse a UNIX milli-second time to a short constrained
     * character sequence. The return value will be either
     * in the form 'HH:MM' (24-hour) if the time falls on the
     * current day (counted in whole days since the epoch) or
     * later, otherwise the value will be in the form 'Mon DD',
     * where Mon is a short month name.
     *
     * For example: '16:56' (HH:MM), 'Dec 02' (Mon DD).
     *
     * @param   time_ms
     *          The UNIX time in milli-second.
     *
     * @return  A character sequence that represents the
     *          formatted UNIX date/time supplied.
     */

    public static String formatShortDate( long time_ms )
    {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis( time_ms );
        // 86,400,000 ms per day. Day numbers are counted in UTC, so the switch between formats
        // happens at UTC midnight, not local midnight.
        long day_ago = now.getTimeInMillis() / (1000 * 60 * 60 * 24);
        long day_then = time_ms / (1000 * 60 * 60 * 24);
        long days_ago = day_ago - day_then;
        // Future times also have days_ago <= 0 and get HH:MM.
        return (days_ago <= 0)
            ? String.format( "%tR", then ) // hh:mm (default locale)
            : String.format( "%tb %td", then, then )
            ; // Mon DD (default locale)
    }

}
