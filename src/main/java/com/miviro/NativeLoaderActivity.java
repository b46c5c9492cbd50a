/*
 * Static helpers on an Activity subclass. DoSmth shows a fixed message as a series of long toasts,
 * and ll loads the il2cpp native library from a message posted to the calling thread's looper. The
 * message is built at runtime by joining one-character helper methods, and each helper call bumps
 * callCount. tallyMarkerChar bumps markerCount instead.
 */
package com.miviro;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class NativeLoaderActivity extends Activity {

    /**
     * Increased once by every one-character helper, so each toast adds the length of its text.
     */
    private static int callCount = 0;
    /**
     * Starts at 175 and is raised only by tallyMarkerChar.
     */
    private static int markerCount = 175;
    private static String lowerC() {
        callCount++;
        return "c";
    }

    private static String lowerL() {
        callCount++;
        return "l";
    }

    private static String upperM() {
        callCount++;
        return "M";
    }

    private static String lowerO() {
        callCount++;
        return "o";
    }
    /**
     * Any exception from building or showing the toasts is caught and printed here, so callers
     * never see it.
     */
    public static void DoSmth(Context mContext) {
        try {
           showToasts(mContext,3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String lowerS() {
        callCount++;
        return "s";
    }

    private static String space() {
        callCount++;
        return " ";
    }

    private static String upperA() {
        callCount++;
        return "A";
    }

    private static String lowerY() {
        callCount++;
        return "y";
    }

    private static String upperB() {
        callCount++;
        return "B";
    }

    private static String lowerD() {
        callCount++;
        return "d";
    }

    private static String lowerA() {
        callCount++;
        return "a";
    }

    private static String lowerP() {
        callCount++;
        return "p";
    }

    private static String lowerI() {
        callCount++;
        return "i";
    }

    private static String lowerR() {
        callCount++;
        return "r";
    }

    private static String lowerE() {
        callCount++;
        return "e";
    }

    private static String lowerW() {
        callCount++;
        return "w";
    }

    private static String upperR() {
        callCount++;
        return "R";
    }

    private static String lowerM() {
        callCount++;
        return "m";
    }

    private static String upperT() {
        callCount++;
        return "T";
    }

    // Loads the il2cpp native library from a message posted to the current looper
    public static void ll() {
        // The Handler binds to the calling thread's Looper, so ll must be called from a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        // A zero delay still defers the load until the current message finishes, instead of
        // running it inline. An UnsatisfiedLinkError would then be thrown on the looper thread,
        // not to the caller.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.loadLibrary("il2cpp");
            }
        }, 0);
    }

    private static String lowerN() {
        callCount++;
        return "n";
    }

    private static String dot() {
        callCount++;
        return ".";
    }

    private static String lowerK() {
        callCount++;
        return "k";
    }

    private static String upperJ() {
        callCount++;
        return "J";
    }

    private static String lowerT() {
        callCount++;
        return "t";
    }

    private static String atSign() {
        callCount++;
        return "@";
    }

    private static String lowerX() {
        callCount++;
        return "x";
    }

    /**
     * Returns "M" but counts into markerCount, not callCount.
     */
    private static String tallyMarkerChar() {
        markerCount++;
        return Character.toString('M');
    }

    /**
     * Only bumps markerCount through tallyMarkerChar; nothing is displayed and the context is not
     * read.
     */
    private static void showMarker(Context context) {
        tallyMarkerChar();
    }

    // Shows the credit text, assembled character by character, five times
    private static void showToasts(Context context, int pass) {
        // Toast.makeText needs a Looper thread. The toasts queue and appear one after another,
        // each for the long duration, and each text is rebuilt by calling the helpers left to
        // right.
        Toast.makeText(context, upperM()+lowerO()+lowerD()+space()+upperB()+lowerY()+space()+upperT()+lowerE()+lowerS()+lowerT()+lowerE()+lowerR()+space()+atSign()+lowerW()+lowerW()+lowerW()+dot()+lowerM()+lowerO()+lowerD()+lowerD()+lowerE()+lowerR()+dot()+lowerE()+lowerX()+lowerA()+lowerM()+lowerP()+lowerL()+lowerE(), Toast.LENGTH_LONG).show();
        Toast.makeText(context, upperM()+lowerO()+lowerD()+space()+upperB()+lowerY()+space()+upperT()+lowerE()+lowerS()+lowerT()+lowerE()+lowerR()+space()+atSign()+lowerW()+lowerW()+lowerW()+dot()+lowerM()+lowerO()+lowerD()+lowerD()+lowerE()+lowerR()+dot()+lowerE()+lowerX()+lowerA()+lowerM()+lowerP()+lowerL()+lowerE(), Toast.LENGTH_LONG).show();
        Toast.makeText(context, upperM()+lowerO()+lowerD()+space()+upperB()+lowerY()+space()+upperT()+lowerE()+lowerS()+lowerT()+lowerE()+lowerR()+space()+atSign()+lowerW()+lowerW()+lowerW()+dot()+lowerM()+lowerO()+lowerD()+lowerD()+lowerE()+lowerR()+dot()+lowerE()+lowerX()+lowerA()+lowerM()+lowerP()+lowerL()+lowerE(), Toast.LENGTH_LONG).show();
        Toast.makeText(context, upperM()+lowerO()+lowerD()+space()+upperB()+lowerY()+space()+upperT()+lowerE()+lowerS()+lowerT()+lowerE()+lowerR()+space()+atSign()+lowerW()+lowerW()+lowerW()+dot()+lowerM()+lowerO()+lowerD()+lowerD()+lowerE()+lowerR()+dot()+lowerE()+lowerX()+lowerA()+lowerM()+lowerP()+lowerL()+lowerE(), Toast.LENGTH_LONG).show();
        Toast.makeText(context, upperM()+lowerO()+lowerD()+space()+upperB()+lowerY()+space()+upperT()+lowerE()+lowerS()+lowerT()+lowerE()+lowerR()+space()+atSign()+lowerW()+lowerW()+lowerW()+dot()+lowerM()+lowerO()+lowerD()+lowerD()+lowerE()+lowerR()+dot()+lowerE()+lowerX()+lowerA()+lowerM()+lowerP()+lowerL()+lowerE(), Toast.LENGTH_LONG).show();
    }
}
