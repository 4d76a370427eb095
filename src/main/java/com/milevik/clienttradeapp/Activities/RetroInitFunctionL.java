package com.milevik.clienttradeapp.Activities;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

 /**
  * Shared stateless mapper. It runs passOn on the MyRetro, then emits that same object.
  */
 public final class RetroInitFunctionL implements Function<MyRetro, MyRetro> {

     public static final RetroInitFunctionL instance = new RetroInitFunctionL();

     private RetroInitFunctionL() {}

     public final MyRetro apply(MyRetro retro) throws Exception {
          DataInitializationParallelActivity.passOn(retro);
          return retro;
     }
}
