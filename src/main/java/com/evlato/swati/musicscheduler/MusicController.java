/*
 * MediaController whose hide() does nothing, so once shown it stays on screen.
 */
package com.evlato.swati.musicscheduler;

import android.content.Context;
import android.widget.MediaController;

public class MusicController extends MediaController {
    public MusicController(Context c){

        super(c);

    }
    @Override
    public void hide(){}
    }
