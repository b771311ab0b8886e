package com.melterio.context;

public interface IController {

    /**
     * Receives timeDelta, the time between frames; implementations are handed to
     * registerIController.
     */
    public void update(long timeDelta) ;
}
