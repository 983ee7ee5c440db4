/*
 * Keeps process-wide static listener sets and hands each call from the game to every listener of
 * the matching type, in the order they were added. This class offers no way to remove a listener
 * or a game object name. Adding the same one twice has no effect. Answers travel the other way
 * through UnitySendMessage, addressed by a game object's name and a method name.
 */
package com.am.events;

import com.unity3d.player.UnityPlayer;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Bridge between the game's scripts and Java: the game calls the static methods below, which
 * hand on to every registered listener, and is answered through sendToUnity. The sets are safe
 * for calls from the game's thread.
 */
public class Event {

    public enum BannerTypes { banner, interstitial }

    public enum Events { imp }

    /**
     * CopyOnWriteArraySet copies its array on each add. Every dispatch loop therefore walks a
     * snapshot, and a listener added during dispatch causes no ConcurrentModificationException and
     * is only reached on the next call.
     */
    private static final Set<ShowInterstitialListener> showInterstitialListeners = new CopyOnWriteArraySet<>();
    private static final Set<UnityAppListener> unityAppListeners = new CopyOnWriteArraySet<>();
    private static final Set<InterstitialListener> interstitialListeners = new CopyOnWriteArraySet<>();
    /**
     * Holds the names that the game registered, as strings, not object references.
     */
    private static final Set<String> standardBannerListenerGameObjects = new CopyOnWriteArraySet<>();
    private static final Set<String> interstitialBannerListenerGameObjects = new CopyOnWriteArraySet<>();

    public static void addShowInterstitialListener(ShowInterstitialListener listener) {
        showInterstitialListeners.add(listener);
    }

    public static void addUnityAppListener(UnityAppListener listener) {
        unityAppListeners.add(listener);
    }

    public static void addInterstitialListener(InterstitialListener listener) {
        interstitialListeners.add(listener);
    }

    /**
     * Returns the live set, not a copy, so changes made through it reach every later dispatch.
     */
    public static Set<InterstitialListener> getInterstitialListeners() {
        return interstitialListeners;
    }

    public static void addStandardBannerListenerGameObject(String gameObject) {
        standardBannerListenerGameObjects.add(gameObject);
    }

    public static void addInterstitialBannerListenerGameObject(String gameObject) {
        interstitialBannerListenerGameObjects.add(gameObject);
    }

    /**
     * Like the listener getter, this returns the set itself.
     */
    public static Set<String> getStandardBannerListenerGameObjects() {
        return standardBannerListenerGameObjects;
    }

    public static Set<String> getInterstitialBannerListenerGameObjects() {
        return interstitialBannerListenerGameObjects;
    }

    public static void sendToUnity(String gameObject, String method, String message) {
        // Calls the method with the given name on the game object with the given name, passing
        // message as its single string argument.
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }

    public static void showInterstitial() {
        // A listener that throws ends the loop, so the listeners after it miss this call.
        for (ShowInterstitialListener listener : showInterstitialListeners) listener.onShowInterstitial();
    }

    public static void showInterstitialOnExit() {
        for (ShowInterstitialListener listener : showInterstitialListeners) listener.onShowInterstitialOnExit();
    }

    public static void showMandatoryInterstitial() {
        for (ShowInterstitialListener listener : showInterstitialListeners) listener.onShowMandatoryInterstitial();
    }

    public static void newScene() {
        for (UnityAppListener listener : unityAppListeners) listener.onNewScene();
    }

    public static void pauseScene() {
        for (UnityAppListener listener : unityAppListeners) listener.onPauseScene();
    }

    public static void resumeScene() {
        for (UnityAppListener listener : unityAppListeners) listener.onResumeScene();
    }

    public static void applicationInactive() {
        for (UnityAppListener listener : unityAppListeners) listener.onApplicationInactive();
    }

    /**
     * Two overloads: this one hands on no game object, and the other passes on the name the game
     * supplied.
     */
    public static void setInterstitialListener() {
        for (UnityAppListener listener : unityAppListeners) listener.onSetInterstitialListener();
    }

    public static void setInterstitialListener(String gameObject) {
        for (UnityAppListener listener : unityAppListeners) listener.onSetInterstitialListener(gameObject);
    }

    public static void removeInterstitialListener() {
        for (UnityAppListener listener : unityAppListeners) listener.onRemoveInterstitialListener();
    }
}
