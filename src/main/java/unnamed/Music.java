package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The game's music: one track of /music/N.wav at a time, at a VolumeControl level 0..100, where the
 * host gives one.
 */
public final class Music {
   /**
    * The track that play started last and its loop count.
    */
   public int track = 0;
   public int loops = -1;
   private boolean playing = false;
   private Player player = null;
   private int level = 50;
   private boolean muted = false;

   public final void setVolume(int level) {
      this.level = level;
      this.control();
   }

   /**
    * True while no track plays, so that play may start one.
    */
   public final boolean isStopped() {
      return !this.playing;
   }

   /**
    * True mutes the music.
    */
   public final void setMuted(boolean muted) {
      this.muted = muted;
      this.control();
   }

   /**
    * Starts a track with a loop count (-1 loops for ever).
    */
   public final void play(int track, int loops) {
      this.stop();
      this.track = track;
      this.loops = loops;
      this.playing = true;
      try {
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/music/" + track + ".wav"), "audio/x-wav");
         this.player.setLoopCount(loops);
         this.player.realize();
         this.control();
         this.player.start();
      } catch (Exception e) {
         // A host with no sound line plays nothing, and the music keeps its state all the same.
         this.player = null;
      }
   }

   public final void stop() {
      this.playing = false;
      if(this.player != null) {
         this.player.close();
         this.player = null;
      }
   }

   private void control() {
      VolumeControl volume = this.player == null ? null : (VolumeControl)this.player.getControl("VolumeControl");
      if(volume != null) {
         volume.setLevel(this.level);
         volume.setMute(this.muted);
      }
   }
}
