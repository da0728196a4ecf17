/*
 * Wraps a native P2P download library behind static methods. The library is loaded from
 * P2PDownloader.mP2pLibSoPath when the class initialises. start derives a numeric handle from the
 * device id, calls Init and launches a polling thread, while requestStop only clears the flag that
 * ends that thread. The public task methods call their native counterparts only while started is
 * true, each under the same lock the poll thread holds for OneClick and DeInit, so no two of these
 * native calls run at once.
 */
package com.cyviria.p2p;

import com.lordara.base.debug.logger.LogManager;
import com.zalnotix.p2p.P2PDownloader;

public class javaP2PAPI {
	/**
	 * Volatile so the poll thread sees requestStop's write and leaves its loop.
	 */
	private static volatile boolean started = false;
	private static Thread pollThread;

	public static long handle;
	public static int initResult;

	/**
	 * When false, the poll thread keeps running but skips OneClick.
	 */
	private static boolean oneClickEnabled = true;
	/**
	 * Monitor shared by every native call after Init, including the poll thread's OneClick and
	 * DeInit.
	 */
	private static byte[] lock = new byte[1];

	private native static int  		Init(long instance); 
	private native static void		DeInit();
	private native static void		OneClick();
	public native static void		UseUdp(boolean enable);

	private native static boolean	Download(String oid, String trackIp, long trackId, int trackPort, String path);
	private native static boolean	IsComplete(String oid);
	private native static boolean	Stop(String oid);
	private native static void		StopAll();
	private native static int		Progress(String oid);
	private native static boolean	AddPeer(String oid, String ip, int port, long peerId, String agent, int nat);

	static {
		String libSoPath = P2PDownloader.mP2pLibSoPath;
		LogManager.debug("P2PManager", "mP2pLibSoPath: " + libSoPath);
		System.load(libSoPath);
	}

	public static synchronized void start(String deviceId) {
		if (!started) {
			// The poll thread of an earlier start must finish its DeInit before Init runs again.
			if (pollThread != null) {
				try {
					pollThread.join();
				} catch (InterruptedException e) {}
			}
			// Takes the first 8 characters as hex and keeps the low 31 bits, so a deviceId
			// starting "ffffffff" gives 0xFFFFFFFF & 0x7FFFFFFF = 2147483647. A deviceId shorter
			// than 8 characters, or with non-hex digits there, throws before Init runs.
			handle = Long.parseLong(deviceId.substring(0, 8), 16) & 0x7FFFFFFFL;
			initResult = javaP2PAPI.Init(handle);				
			started = true;

			Thread t = new Thread() {
				public void run() {
					LogManager.error("P2P", "Start OK");
					// Polls OneClick about every 10 ms until requestStop clears started; DeInit
					// then runs on this thread after the loop exits, under the lock.
					while (started) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {}

						if (oneClickEnabled) {
							synchronized (lock) {
								OneClick();
							}
						}
					}

					synchronized (lock) {
						DeInit();
					}
					LogManager.error("P2P", "Stop OK");
				}
			};
			t.setName("P2pDownload");
			t.start();
			pollThread = t;
		}
	}

	public static synchronized void requestStop() {
		if (started) {
			LogManager.error("P2P", "Stop Pending");
			started = false;
		}
	}
	
	public static boolean download(String oid, String trackIp, long trackId, int trackPort, String path) {
		boolean result = false;
		if (started) {
			synchronized (lock) {
				result = Download(oid, trackIp, trackId, trackPort, path);
			}
		}
		return result;
	}
	
	public static boolean isComplete(String oid) {
		boolean result = false;
		if (started) {
			synchronized (lock) {
				result = IsComplete(oid);
			}
		}
		return result;
	}

	public static int progress(String oid) {
		// -1 tells the caller the library is not started.
		int result = -1;
		if (started) {
			synchronized (lock) {
				result = Progress(oid);
			}
		}
		return result;
	}

	public static boolean addPeer(String oid, long peerId, String ip, int port, String agent, int nat) {
		boolean result = false;
		if (started) {
			synchronized (lock) {
				// The native boolean is not kept; true only means the call was made while started.
				AddPeer(oid, ip, port, peerId, agent, nat);
				result = true;
			}
		}
		return result;
	}

	public static boolean stopTask(String oid) {
		boolean result = false;
		if (started) {
			synchronized (lock) {
				result = Stop(oid);
			}
		}
		return result;
	}
	
	public static void stopAll() {
		if (started) {
			synchronized (lock) {
				StopAll();
			}
		}
	}
}
