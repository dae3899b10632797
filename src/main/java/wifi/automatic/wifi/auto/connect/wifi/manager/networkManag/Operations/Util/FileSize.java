/*
 * Converts byte counts into display strings with binary (1024-based) units, and converts a size in
 * a named unit back into bytes. Unit names B, KB, MB and GB are matched case-insensitively, and
 * getReadableFileSize(long) adds TB. An unrecognised unit leaves the value at 0 in both
 * directions.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FileSize {
    /**
     * Picks the largest unit the value reaches and shows two decimals: 1536 bytes gives "1.50 KB",
     * 500 gives "500.00 B".
     */
    public static String getReadableFileSize(final long fileSize) {
        double size2 = 0;
        if(fileSize < 1024) {
            size2 =  new BigDecimal((double) fileSize) .setScale(2, RoundingMode.HALF_DOWN).doubleValue();
            return new DecimalFormat("#0.00").format(size2) +" B";
        }
        if(fileSize < (1024 * 1024)) {
            size2 =  new BigDecimal((double) fileSize/(1024))
                    .setScale(2, RoundingMode.HALF_DOWN)
                    .doubleValue();
            return new DecimalFormat("#0.00").format(size2) +" KB";
        }
        if(fileSize < (1024 * 1024 * 1024)) {
            size2 =  new BigDecimal((double) fileSize/(1024 * 1024))
                    .setScale(2, RoundingMode.HALF_DOWN)
                    .doubleValue();
            return new DecimalFormat("#0.00").format(size2)  +" MB";
        }
        // The 1024L makes this product a long; as ints the four factors would overflow, since 2^40
        // does not fit in an int.
        if(fileSize < (1024L * 1024 * 1024 * 1024)) {
            size2 =  new BigDecimal((double) fileSize/(1024 * 1024 * 1024))
                    .setScale(2, RoundingMode.HALF_DOWN)
                    .doubleValue();
            return new DecimalFormat("#0.00").format(size2)  +" GB";
        }
        size2 =  new BigDecimal((double) fileSize/(1024L * 1024 * 1024 * 1024))
                .setScale(2, RoundingMode.HALF_DOWN)
                .doubleValue();
        return new DecimalFormat("#0.00").format(size2) +" TB";

    }


    /**
     * Scales bytes to the requested unit and rounds to two places, but concatenates the double
     * itself, so trailing zeros are dropped: 1536 in "KB" gives "1.5 KB", and an unknown unit
     * gives "0.0" plus that unit.
     */
    public static String getReadableFileSize(long bytes , String selsize) {
        double newsize= 0;
        double size2 = 0;

        if(selsize.equalsIgnoreCase("B")) {
            newsize= (double) bytes;
        } else if(selsize.equalsIgnoreCase("KB")) {
            newsize = (double) bytes / 1024;
            if (newsize <= 0){
                newsize = (double) bytes;
            }
        } else if(selsize.equalsIgnoreCase("MB")) {
            newsize = (double) bytes / (1024 * 1024);
            if (newsize <= 0){
                newsize = (double) bytes / 1024;
            }
        } else if(selsize.equalsIgnoreCase("GB")) {
            newsize = (double) bytes / (1024 * 1024 * 1024);
            if (newsize <= 0){
                newsize = (double) bytes / (1024 * 1024);
            }
        }

        size2 =  new BigDecimal(newsize).setScale(2, RoundingMode.HALF_DOWN).doubleValue();

        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return size2 +" "+selsize;
    }

    /**
     * Inverse of the unit scaling: 1.5 in "MB" gives 1572864.0 bytes; an unknown unit returns 0.
     */
    public static double getLongSize(double size,String selsize) {
        double bytes = 0;
        if (selsize.equalsIgnoreCase("GB")) {
            bytes =  (size*1024*1024*1024);
        } else if (selsize.equalsIgnoreCase("MB")) {
            bytes =  (size*1024*1024);
        } else if (selsize.equalsIgnoreCase("KB")) {
            bytes =  (size*1024);
        } else if (selsize.equalsIgnoreCase("B")) {
            bytes =  size;
        }
        return bytes;
    }

}
