package com.talrolor.smsgateway;

import org.talrolor.thread.AbsenThread;
import org.talrolor.thread.PesanThread;

/**
 * Starts the back end: java -jar smsgateway.jar USER HOST PASSWORD. It runs until stopped.
 */
public class Main {

	public static void main(String[] args) {
		new Thread(new AbsenThread(args[0], args[1], args[2])).start();
		new Thread(new PesanThread(args[0], args[1], args[2])).start();
	}
}
