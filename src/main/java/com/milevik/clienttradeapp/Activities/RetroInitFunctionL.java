package com.milevik.clienttradeapp.Activities;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

 /**
  * Shared stateless mapper. It runs access$3100 on the MyRetro, then emits that same object.
  */
 public final class RetroInitFunctionL implements Function<MyRetro, MyRetro> {

     public static final RetroInitFunctionL instance = new RetroInitFunctionL();

     private RetroInitFunctionL() {}

     public final MyRetro apply(MyRetro retro) throws Exception {
          DataInitializationParallelActivity.access$3100(retro);
          return retro;
     }
}
