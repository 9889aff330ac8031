/*
 * Polls the segmenter every 5 ms while the engine runs and forwards whatever drain returns to the
 * codec. It also judges link activity in windows longer than 3 seconds. Ten or more sync events
 * fire onActive; otherwise onIdle fires once output has been playing for at least 1 second. Either
 * way the count and the window restart.
 */
package com.c.version.audio;

/**
 * 转换线程任务(输入流接收-->PCM)
 */
final class PumpTask implements Runnable {
    final AudioEngine engine;

    PumpTask(AudioEngine engine){
        this.engine=engine;
    }

    @Override
    public void run() {
        while(this.engine.running){
            boolean[] detected=this.engine.segmenter.drain();//已识别的音频帧状态数据

            this.engine.pipe.feed(detected);//交给编解码管道进行数据重组

            // A zero sessionStart, as set by start and stop, opens the first window here.
            if(this.engine.sessionStart==0){
                this.engine.activityCount=0;
                this.engine.sessionStart=System.currentTimeMillis();
            }else{
                if(System.currentTimeMillis()-this.engine.sessionStart>3000){
                    synchronized(this.engine.lock){
                        boolean manyEvents=this.engine.activityCount>=10;
                        // 事件不足且输出启动不满1秒时继续等待
                        if(manyEvents || System.currentTimeMillis()-engine.output.lastTime>=1000){
                            if(manyEvents){
                                if(this.engine.listener!=null)this.engine.listener.onActive();
                            }else if(this.engine.listener!=null)this.engine.listener.onIdle();
                            this.engine.activityCount=0;
                            this.engine.sessionStart=System.currentTimeMillis();
                        }
                    }
                }
            }

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.engine.pumpStarted=false;
    }

}
