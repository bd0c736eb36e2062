/*
 * Plays game sounds through the Mobile Media API. Ids below 12 share one player that play builds
 * from a resource and stopCurrent closes. Ids from 12 use nine players built by the constructor at
 * index id - 12, which are only stopped. play, stopCurrent and stopPlaying lock on this. resume
 * replays the last looping sound and starts run on a new thread, which every 100 ms retries it
 * while the shared player exists, stopping once that player is STARTED or stopPlaying clears
 * running.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final public class SoundPlayer implements Runnable {

    public Player player;
    public Player[] players;
    public int currentSound;
    public int lastSound;
    /**
     * Set by each play and read by resume, which restarts only sounds played as loops.
     */
    boolean looping;
    public int volume;
    /**
     * Indexed by mimeIndex, which createPlayer sets from the file extension.
     */
    public String[] mimeTypes;
    public int mimeIndex;
    public boolean running;

    public SoundPlayer() {
        mimeTypes = new String[]{
            "audio/x-wav",
            "audio/midi",
            "audio/x-tone-seq",
            "audio/mpeg"
        };
        // -1 means nothing has played yet, so stopCurrent returns at once.
        this.currentSound = -1;
        this.looping = false;
        // Passed to VolumeControl.setLevel, whose scale is 0 to 100.
        this.volume = 60;
        initPlayers();
        running = false;
    }

    /**
     * Polls every 100 ms. While the single player is not STARTED, it replays lastSound as a
     * loop, and it exits once playback starts or stopPlaying clears running.
     */
    public final void run() {
        while (running) {
            // The game thread plays and stops under the same lock, so the player is not closed
            // between this check and its use.
            synchronized (this) {
                if (running && this.player != null) {
                    if (this.player.getState() == Player.STARTED) {
                        running = false;
                        return;
                    }
                    play(this.lastSound, true);
                }
            }
            try {
                Thread.sleep(100L);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Slot i holds id 12 + i. A slot whose resource failed stays null, and play then ends in
     * caught exceptions without sound.
     */
    private void initPlayers() {
        players = new Player[9];
        for (int idx = 0; idx < players.length; idx++) {
            players[idx] = createPlayer(12 + idx);
        }
    }

    public final synchronized void play(int soundId, boolean loopFlag) {
        if (soundId < 0) {
            return;
        }
        // Stopping first clears lastSound, which is then set again together with currentSound.
        stopCurrent(false);
        this.looping = loopFlag;
        this.currentSound = soundId;
        this.lastSound = soundId;
        if (this.currentSound < 12) {
            try {
                // stopCurrent has closed and cleared the shared player, so a new one is normally
                // built here for this id.
                if (this.player == null) {
                    this.player = createPlayer(soundId);
                }
            } catch (Exception ex) {
            }
            // Each step has its own try, so one failure does not skip the rest; start still needs
            // the PREFETCHED state.
            try {
                // A closed player is not started.
                if (this.player.getState() == Player.UNREALIZED) {
                    this.player.realize();
                }
            } catch (Exception ex) {
            }
            try {
                if (this.player.getState() == Player.REALIZED) {
                    this.player.prefetch();
                } else if (this.player.getState() == Player.CLOSED) {
                    return;
                }
            } catch (Exception ex) {
            }
            try {
                this.player.setMediaTime(1L);
            } catch (Exception ex) {
            }
            try {
                // -1 asks for endless looping; if the player rejects it, 0 is tried instead.
                if (this.looping) {
                    try {
                        this.player.setLoopCount(-1);
                    } catch (IllegalArgumentException ex) {
                        this.player.setLoopCount(0);
                    }
                } else {
                    this.player.setLoopCount(1);
                }
            } catch (Exception ex) {
            }
            try {
                if (this.player.getState() == Player.PREFETCHED) {
                    ((VolumeControl) this.player.getControl("VolumeControl")).setLevel(this.volume);
                    this.player.start();
                }
            } catch (Exception ex) {
            }
            return;
        }
        // Preloaded sounds always play once, whatever loopFlag says.
        try {
            if (players[this.currentSound - 12].getState() == Player.UNREALIZED) {
                players[this.currentSound - 12].realize();
            }
        } catch (Exception ex) {
        }
        try {
            if (players[this.currentSound - 12].getState() == Player.REALIZED) {
                players[this.currentSound - 12].prefetch();
            } else if (players[this.currentSound - 12].getState() == Player.CLOSED) {
                return;
            }
        } catch (Exception ex) {
        }
        try {
            players[this.currentSound - 12].setMediaTime(1L);
        } catch (Exception ex) {
        }
        try {
            players[this.currentSound - 12].setLoopCount(1);
        } catch (Exception ex) {
        }
        try {
            if (players[this.currentSound - 12].getState() == Player.PREFETCHED) {
                ((VolumeControl) players[this.currentSound - 12].getControl("VolumeControl")).setLevel(this.volume);
                players[this.currentSound - 12].start();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * play passes false and stopPlaying passes true, so only stopPlaying keeps lastSound for
     * resume; currentSound is left unchanged.
     */
    public final synchronized void stopCurrent(boolean keepLast) {
        try {
            if (this.currentSound < 0) {
                return;
            }
            if (this.currentSound < 12) {
                if (this.player != null) {
                    // The shared player is closed, not stopped, so the next low id gets a new
                    // player; preloaded ones are only stopped so they stay reusable.
                    this.player.close();
                    this.player = null;
                }
            } else if (this.currentSound - 12 > -1 && players[this.currentSound - 12] != null) {
                players[this.currentSound - 12].stop();
            }
            if (!keepLast) {
                this.lastSound = -1;
            }
        } catch (Exception ex) {
        }
    }

    private Player createPlayer(int soundId) {
        Player player = null;
        String path;
        // Ids below 15 load a .mid file and the rest a .wav; a failed read or creation returns
        // null.
        if (soundId < 15) {
            path = new StringBuffer().append("/sound/sd").append(soundId).append(".mid").toString();
        } else {
            path = new StringBuffer().append("/sound/sd").append(soundId).append(".wav").toString();
        }
        if (path.endsWith("wav")) {
            mimeIndex = 0;
        } else if (path.endsWith("mid")) {
            mimeIndex = 1;
        } else if (path.endsWith("jts")) {
            mimeIndex = 2;
        } else if (path.endsWith("mp3")) {
            mimeIndex = 3;
        }
        try {
            player = Manager.createPlayer(new ByteArrayInputStream(Globals.ResourceReader.readResource(path, 1024)), mimeTypes[mimeIndex]);
        } catch (Exception ex) {
        }
        return player;
    }

    public final synchronized void stopPlaying() {
        // The run loop exits at its next check of running.
        running = false;
        stopCurrent(true);
    }

    public final void resume() {
        if (!looping || lastSound <= -1) {
            return;
        }
        // play starts the sound directly. The thread, started after running is set, retries it
        // only while the shared player exists and is not yet STARTED.
        play(lastSound, true);
        running = true;
        new Thread(this).start();
    }
}
