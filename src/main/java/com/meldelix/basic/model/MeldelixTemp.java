/*
 * Reads device temperatures from the Linux thermal sysfs tree and reports an average CPU or GPU
 * reading in degrees. Each getter first builds a cached list of zone temp-file paths, once,
 * keeping zones whose type line matches a keyword list. It then reads the first line of each
 * cached path, divides integer values above 100 by 1000, and averages the non-negative readings.
 * The path lists and fail flags are shared state: a non-empty list is reused on later calls, and a
 * scan that collects no path sets a flag so the getter returns 0 from then on without rescanning.
 * The scans also run chmod on the chosen temp files, and the CPU scan runs it on the thermal
 * directory, through child processes.
 */
package com.meldelix.basic.model;

import com.meldelix.basic.core.BasicSDKLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MeldelixTemp {

    /**
     * A zone counts as CPU when its lower-cased type line contains any of these substrings; for
     * example "CPU-0" lower-cases to "cpu-0" and matches "cpu".
     */
    private String[] cpuTypeFlags =
            new String[]{"cpu", "mtktscpu", "tsens_tz_sensor", "exynos"};

    private String[] gpuTypeFlags = new String[]{"gpu"};

    /**
     * Stays null until initCpuFilePathList finds a matching zone; once it holds entries it is
     * reused by every later call.
     */
    private ArrayList<String> cpuFilePathList = null;

    private ArrayList<String> gpuFilePathList = null;

    /**
     * Once set, initCpuFilePathList and getCpuTemp return at once, so the object never rescans for
     * CPU zones.
     */
    private boolean isGetCpuTempFail = false;

    private boolean isGetGpuTempFail = false;

    public MeldelixTemp(){

    }

    /**
     * The result is 0 both when no zone was found and when no reading was counted, so callers
     * cannot tell these cases apart.
     */
    public float getCpuTemp(){
        initCpuFilePathList();
        if(isGetCpuTempFail){
            return 0;
        }
        float temp;
        List<String> list = new ArrayList<String>();
        float cpuTemp = 0;
        float min = 0;
        float max = 0;
        BufferedReader br = null;
        int index = 0;
        int len = cpuFilePathList.size();
        String filePath;
        int count = 0;
        // The first exception, such as an unparsable line or a missing file, ends the loop. The
        // sums gathered so far are still averaged below, and no counted reading gives 0.
        try {
            while(index < len){
                filePath = cpuFilePathList.get(index);
                br = new BufferedReader(new FileReader(filePath));
                String tempString = br.readLine();
                br.close();
                if (tempString != null) {
                    // Both branches parse the same way; only a string without a dot is scaled. For
                    // example, "45000" is above 100 and becomes 45.0, "95" stays 95.0, and "45.5"
                    // stays 45.5.
                    if (tempString.contains(".")) {
                        temp = Float.parseFloat(tempString);
                    } else {
                        temp = Float.parseFloat(tempString);
                        // values above 100 are in millidegrees
                        if (temp > 100) {
                            temp = (float) (temp / 1000.0);
                        }
                    }
                    // Negative readings are skipped, while a reading of exactly 0 is counted in
                    // the sum and the count.
                    if (!(temp < 0)) {
                        count++;
                        cpuTemp += temp;
                        // A min of 0 means no reading yet, so the first counted reading seeds it.
                        if (min == 0) {
                            min = temp;
                        }
                        if (temp > max) {
                            max = temp;
                        }
                        if (temp < min) {
                            min = temp;
                        }
                    }
                }
                index++;
            }
            if (br != null) {
                br.close();
            }
        } catch (FileNotFoundException e) {
            list.add(e.toString());
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: readings 40.0 and 50.0 give count 2 and 90 / 2 = 45.0; with count 0 the method
        // returns 0 instead of dividing.
        return count == 0 ? 0 : cpuTemp / count;
    }



    /**
     * The GPU reading follows the same parse, scale and average steps as getCpuTemp, without
     * tracking a minimum or maximum.
     */
    public float getGpuTemp(){
        initGpuFilePathList();
        if(isGetGpuTempFail){
            return 0;
        }
        float temp;
        float gpuTemp = 0;
        List<String> list = new ArrayList<String>();
        BufferedReader br = null;
        int index = 0;
        int len = gpuFilePathList.size();
        String filePath;
        int count = 0;
        // Any exception from a path, such as an unparsable line, ends the loop, and the readings
        // summed before it are still averaged.
        try {
            while(index < len){
                filePath = gpuFilePathList.get(index);
                br = new BufferedReader(new FileReader(filePath));
                String tempString = br.readLine();
                br.close();
                if (tempString != null) {
                    if (tempString.contains(".")) {
                        temp = Float.parseFloat(tempString);
                    } else {
                        temp = Float.parseFloat(tempString);
                        // values above 100 are in millidegrees
                        if (temp > 100) {
                            temp = (float) (temp / 1000.0);
                        }
                    }
                    if (!(temp < 0)) {
                        count++;
                        gpuTemp += temp;
                    }
                }
                index++;
            }
            if (br != null) {
                br.close();
            }
        } catch (FileNotFoundException e) {
            list.add(e.toString());
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return count == 0 ? 0 : gpuTemp / count;
    }


    /**
     * Returns early when a list is already cached or an earlier scan set the fail flag. Otherwise
     * it scans the zones once and leaves either a filled list or the flag set.
     */
    private void initCpuFilePathList(){
        if((cpuFilePathList!=null) && (cpuFilePathList.size()>0)){
            // already initialized
            return;
        }
        if(isGetCpuTempFail){
            //can not get Temp, exception occurs before
            return;
        }
        String typePath ;
        String tempPath;
        File[] thermalFiles = null;
        BufferedReader br = null;
        try{
            // grant permission here
           grantPermission("/sys/class/thermal/");

            // The filter keeps only entries named thermal_zone followed by digits. The resulting
            // array is used only for its length.
            thermalFiles  = new File("/sys/class/thermal/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (Pattern.matches("thermal_zone[0-9]+", file.getName())) {
                        return true;
                    }
                    return false;
                }
            });

            if(thermalFiles==null){
                return;
            }

            // Paths are built from the loop index rather than from the listed names, so n matching
            // entries lead to reads of thermal_zone0 through thermal_zone(n-1).
            for (int i = 0; i < thermalFiles.length; i++) {
                typePath = "/sys/class/thermal/thermal_zone" + i + "/type";
                tempPath = "/sys/class/thermal/thermal_zone" + i + "/temp";
                // A type file that cannot be opened throws and ends the whole scan in the catch;
                // zones added before it stay in the list.
                br = new BufferedReader(new FileReader(typePath));
                String tempString = br.readLine();
                br.close();
                if ((tempString != null)&&isCpuType(tempString)) {
                    if(cpuFilePathList == null){
                        cpuFilePathList = new ArrayList<String>();
                    }
                    grantPermission(tempPath);
                    cpuFilePathList.add(tempPath);
                }

            }
            if (br != null) {
                br.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The flag is set only when no path was collected. This also covers a null listFiles
            // result, because that early return still passes through this block.
            if(cpuFilePathList==null){
                isGetCpuTempFail = true;
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }



    /**
     * Same scan as initCpuFilePathList, matched with isGpuType, and without the chmod on the
     * thermal directory.
     */
    private void initGpuFilePathList(){
        if((gpuFilePathList!=null) && (gpuFilePathList.size()>0)){
            // already initialized
            return ;
        }
        if(isGetGpuTempFail){
            return;
        }

        String typePath = null;
        String tempPath = null;
        File[] thermalFiles = null;
        BufferedReader br = null;
        try{
            thermalFiles  = new File("/sys/class/thermal/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (Pattern.matches("thermal_zone[0-9]+", file.getName())) {
                        return true;
                    }
                    return false;
                }
            });

            if(thermalFiles==null){
                return;
            }
            for (int i = 0; i < thermalFiles.length; i++) {
                typePath = "/sys/class/thermal/thermal_zone" + i + "/type";
                tempPath = "/sys/class/thermal/thermal_zone" + i + "/temp";
                br = new BufferedReader(new FileReader(typePath));
                String tempString = br.readLine();
                br.close();
                if ((tempString != null)&&isGpuType(tempString)) {
                    if(gpuFilePathList == null){
                        gpuFilePathList = new ArrayList<String>();
                    }
                    grantPermission(tempPath);
                    gpuFilePathList.add(tempPath);
                }

            }
            if (br != null) {
                br.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(gpuFilePathList==null){
                isGetGpuTempFail = true;
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * A null or empty type never matches. Matching is a case-insensitive substring test that
     * returns true on the first hit.
     */
    private boolean isCpuType(String s){
        if((s==null)||("".equals(s))){
            return false;
        }
        String temp = s.toLowerCase();
        int len = cpuTypeFlags.length;
        for(int i=0;i<len;i++){
            if(temp.contains(cpuTypeFlags[i])){
                return  true;
            }
        }
        return  false;
    }

    private boolean isGpuType(String s){
        if((s==null)||("".equals(s))){
            return false;
        }
        String temp = s.toLowerCase();
        int len = gpuTypeFlags.length;
        for(int i=0;i<len;i++){
            if(temp.contains(gpuTypeFlags[i])){
                return  true;
            }
        }
        return  false;
    }

    /**
     * Starts "chmod 777 <path>" as a child process and neither waits for it nor checks its exit
     * code, so a read may run before the mode change. An IOException from start only prints the
     * trace.
     */
    private void grantPermission(String filePath){
        //allow permission here
        String[] args = {"chmod","777",filePath};
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        try {
            processBuilder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Logs a header line, then each entry in order; a null list logs only the header.
     */
    private void printArryList(List<String> list){
       BasicSDKLog.i("打印list------------------------");
       if(list!=null){
           int len = list.size();
           for(int i=0;i<len;i++){
               BasicSDKLog.i(list.get(i));
           }
       }

    }


}
