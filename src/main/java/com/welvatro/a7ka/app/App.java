/*
 * Application subclass whose init starts Dev, MobSDK, Bugly crash reporting, Stetho and Umeng
 * analytics, in that order. isDebug is set before initBugly runs because Bugly receives it as its
 * debug flag. initBugly reads this process's name from /proc and compares it with the package name
 * to decide whether this process uploads crash reports. Reports upload from the process named
 * exactly like the package, or from any process whose name cannot be read.
 */
package com.welvatro.a7ka.app;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.stetho.Stetho;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.welvatro.devlibrary.Dev;
import com.welvatro.devlibrary.ui.base.BaseApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class App extends BaseApplication {
    /**
     * Bugly's debug flag, given to CrashReport.initCrashReport in initBugly.
     */
    private boolean isDebug;
    private final String CRT_7KA = "-----BEGIN CERTIFICATE-----\nMIIGMTCCBRmgAwIBAgIJAP7p+CehWyDeMA0GCSqGSIb3DQEBCwUAMIG0MQswCQYD\nVQQGEwJVUzEQMA4GA1UECBMHQXJpem9uYTETMBEGA1UEBxMKU2NvdHRzZGFsZTEa\nMBgGA1UEChMRR29EYWRkeS5jb20sIEluYy4xLTArBgNVBAsTJGh0dHA6Ly9jZXJ0\ncy5nb2RhZGR5LmNvbS9yZXBvc2l0b3J5LzEzMDEGA1UEAxMqR28gRGFkZHkgU2Vj\ndXJlIENlcnRpZmljYXRlIEF1dGhvcml0eSAtIEcyMB4XDTE4MDUxNzAxNTQwN1oX\nDTE5MDUxNzAxNTQwN1owOjEhMB8GA1UECxMYRG9tYWluIENvbnRyb2wgVmFsaWRh\ndGVkMRUwEwYDVQQDEwx3d3cuNy1rYS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IB\nDwAwggEKAoIBAQDEmcZdQAqbT0fRZryGF4SkKksUFIOXsCiXP2RlxBOlgUwRmyIg\nymk2hTwEsTc48vnMiO+Nr57DgwbS8bPcMpXzKQ3E34r0x+PwwNLinvR0Ez1kgtTw\nkNsxf5wKef00+E1OujlzOq85dAu3cLLjPZNl9DFImlp4UEwVrmGRrfsxl2nv4Rm4\n/xkxMoKjswT9YCpCVKxpphEPvD5wbs8XYTof4mHzIMV8RwFJAQ9Yxdoiivw23KOk\nCxX88cNEoN/MWLzOw0UMCrwZJhRugyqq/c2hgvSdLDaYqD4LDYXmvqObqydp2N47\nmoIafJfpOMPmk4UF8CFZGGMlIsus/PbY1+WNAgMBAAGjggK9MIICuTAMBgNVHRMB\nAf8EAjAAMB0GA1UdJQQWMBQGCCsGAQUFBwMBBggrBgEFBQcDAjAOBgNVHQ8BAf8E\nBAMCBaAwNwYDVR0fBDAwLjAsoCqgKIYmaHR0cDovL2NybC5nb2RhZGR5LmNvbS9n\nZGlnMnMxLTgzMC5jcmwwXQYDVR0gBFYwVDBIBgtghkgBhv1tAQcXATA5MDcGCCsG\nAQUFBwIBFitodHRwOi8vY2VydGlmaWNhdGVzLmdvZGFkZHkuY29tL3JlcG9zaXRv\ncnkvMAgGBmeBDAECATB2BggrBgEFBQcBAQRqMGgwJAYIKwYBBQUHMAGGGGh0dHA6\nLy9vY3NwLmdvZGFkZHkuY29tLzBABggrBgEFBQcwAoY0aHR0cDovL2NlcnRpZmlj\nYXRlcy5nb2RhZGR5LmNvbS9yZXBvc2l0b3J5L2dkaWcyLmNydDAfBgNVHSMEGDAW\ngBRAwr0njsw0gzCiM9f7bLPwtCyAzjAhBgNVHREEGjAYggx3d3cuNy1rYS5jb22C\nCDcta2EuY29tMB0GA1UdDgQWBBTrIqFWQQKBpT8EaBw+MwpSHZOpDzCCAQUGCisG\nAQQB1nkCBAIEgfYEgfMA8QB3AKS5CZC0GFgUh7sTosxncAo8NZgE+RvfuON3zQ7I\nDdwQAAABY2vOtiIAAAQDAEgwRgIhAN0RYlM3nrnYI7DcNoW7+/NgGcjs2ooxxP+B\nkMgkh6waAiEA2q8MckX3AF2ag1ar/UCd/gIGydFgOHxkch/2M6dG0V0AdgB0ftqD\nMa0zEJEhnM4lT0Jwwr/9XkIgCMY3NXnmEHvMVgAAAWNrzrd0AAAEAwBHMEUCIQDt\ntBSnzsWwKLdA8/erDPbjbQjglxi35zY9So4amfQjKAIgYJAIqvturvHYHI84c1hm\n11UcbNt545v046TGuYdYmZMwDQYJKoZIhvcNAQELBQADggEBAEHcVlsnv4fC7Rt7\nfrjNzFxZ1jLvU8T0BacvQ4zW9PGa/+KinqY11jSTYGKF+6tMkGXCVexJT1c7Gu3h\ncoFxcDQ/9j/sxn5WIaX4YcSNWIjWfrgfXtR/nY5QK9lSD+PxD12mgnOC4DM9k+jG\nC44iKtPbk3Fq2hrM44V40DqB0jfim692veGIxNDz1I4AWMgKHUoSCkJHZXgelr+J\nzHtlV7LIFMAGUe0h7UqRav0Kdc8Ujw2SP0NHQKx1HDhMuTVuLrXtetFkYT6I+Rcm\ni44cFZEzJrr9e3nrzOmXQdLfuCwieLCt76A9eC9OPoATOpfd4UWgctxF2BSUY28m\nVHEyNfA=\n-----END CERTIFICATE-----\n";

    @Override
    protected void init() {

        Dev.init(this);
        // This must be assigned before initBugly below reads it, because a later assignment would
        // not reach Bugly.
        isDebug = false;

        MobSDK.init(this);

        initBugly();

        configStetho();

        initUmeng();
    }

    /**
     * Registers with Umeng as a phone app on channel "Umeng", then puts MobclickAgent in the
     * normal statistics scenario.
     */
    private void initUmeng() {
        //初始化；参数依次为 Context、AppKey、渠道号、设备类型、Push 业务的 Secret
        //适用于Android手机
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        /**
         * 设置统计场景为普通类型
         */
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_DUM_NORMAL);
    }

    private void configStetho() {
        // This uses Stetho's default setup, which makes the app inspectable from Chrome DevTools.
        // It runs whatever isDebug holds.
        Stetho.initializeWithDefaults(this);
    }

    private void initBugly() {
        // The application context supplies both the package name compared below and the context
        // for the Bugly strategy.
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // A null name counts as the upload process, so reports are still sent when /proc cannot be
        // read. For example, a process "com.welvatro.a7ka:push" differs from "com.welvatro.a7ka"
        // and gets false. An empty name also gets false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", isDebug, strategy);
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        // The reader is declared outside try so the finally block can close it on every path.
        BufferedReader reader = null;
        try {
            // cmdline holds the process name padded with NUL bytes, for example
            // "com.welvatro.a7ka\0\0". readLine returns all of it, because NUL is not a line end.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim drops every char up to ' ', which includes the trailing NULs, so
                // "com.welvatro.a7ka\0\0" becomes "com.welvatro.a7ka" and can equal the package
                // name.
                processName = processName.trim();
            }
            // readLine returns null for an empty file. An empty string skips the trim and is
            // returned as is.
            return processName;
        } catch (Throwable throwable) {
            // Any failure, such as a missing /proc entry, is only printed, and control falls
            // through to return null.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    // A failed close is only printed and does not change the value already
                    // returned.
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only after an exception, and initBugly treats this null as the upload process.
        return null;
    }
}
