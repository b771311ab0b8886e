package com.melterio.context;

public interface IController {

    /**
     * Receives curruntScene as a long; implementations are handed to registerIController.
     */
    public void update(long curruntScene) ;
}
