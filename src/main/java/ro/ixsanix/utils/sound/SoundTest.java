/*
 * Plays, stops or loops a sample.wav clip from three AWT buttons in an applet. init builds the
 * buttons, attaches a ButtonResponser to each and loads the clip. The listener and the stop and
 * destroy lifecycle methods then share that clip through the clip field.
 */
package ro.ixsanix.utils.sound;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SoundTest extends Applet {
	Button playButton;
	Button stopButton;
	Button loopButton;
	AudioClip clip;

	public void init() {
		this.playButton = new Button("Play");
		this.stopButton = new Button(LangRoAll.stop);
		this.loopButton = new Button("Loop");
		this.playButton.addActionListener(new ButtonResponser());
		this.stopButton.addActionListener(new ButtonResponser());
		this.loopButton.addActionListener(new ButtonResponser());
		this.add(this.playButton);
		this.add(this.stopButton);
		this.add(this.loopButton);
		URL s = null;
		String fullPath = FileUtils.getCurrentDir();
		try {
			s = new URL("file://" + fullPath + "/sample.wav");
			System.out.println("" + s.getPath());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		this.clip = this.getAudioClip(s, "sample.wav");
	}

	public void stop() {
		this.clip.stop();
	}

	public void destroy() {
		this.clip.stop();
	}

	class ButtonResponser implements ActionListener {

		/**
		 * A Button's action command defaults to its label, so the labels set in init are the
		 * commands matched here; the Stop label comes from LangRoAll.stop and is compared against
		 * that same value.
		 */
		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();
			if (action.equals("Play")) {
				SoundTest.this.clip.play();
			} else if (action.equals(LangRoAll.stop)) {
				SoundTest.this.clip.stop();
			} else if (action.equals("Loop")) {
				SoundTest.this.clip.loop();
			}
		}

	}

}
