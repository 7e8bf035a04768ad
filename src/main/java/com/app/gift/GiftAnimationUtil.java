package com.app.gift;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.MLog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

/**
 * Static helpers that chain gift animations. Each step starts the next from its listener's c
 * method. Most steps treat positions[positions.length - 2] as the common end slot, so positions
 * needs at least two entries.
 */
public class GiftAnimationUtil {
	
	/**
	 * Shared by every call and never reset. The location recorded on the first
	 * moveFromScreenLocation is used for all later views.
	 */
	private static int[] screenLocation;
	private static boolean firstRun = true;
	public static ViewGroup container;
	
	
	/**
	 * Hides the view before moving it, so the jump to positions[index] is not seen. The view is
	 * shown again only when visible is true. index must lie within positions.
	 */
	public static void resetToPosition(View target,int index,boolean visible,GiftPositionB[] positions){
		//reset
			target.setVisibility(View.GONE);
			ViewHelper.g(target, 0.1f);
			ViewHelper.h(target, 0.1f);

			//default position
			ViewHelper.k(target, positions[index].x);
			ViewHelper.l(target, positions[index].y);
		
		if(visible){
			target.setVisibility(View.VISIBLE);
		}
	}
	
	public static void playEntrance(View target,int index,int endPosition,GiftPositionB[] positons){
		// The entrance always heads for the second-to-last slot. For example, a length of 5 gives
		// end 3.
		int end = positons.length-2;
		animateEntrance(target, index, end,endPosition,positons);
	}
	
	 private static void animateEntrance(final View target,final int index,final int end,final int endPosition,final GiftPositionB[] positons) {
	        resetToPosition(target, index, true,positons);
	        ObjectAnimator x = ObjectAnimator.a(target, "x", positons[end].x);
	        x.a_(500);
	        ObjectAnimator y = ObjectAnimator.a(target, "y", positons[end].y);
	        y.a_(500);
	        ObjectAnimator xscale = ObjectAnimator.a(target, "scaleX", 0.1f, 1);
	        xscale.a_(500);
	        ObjectAnimator yscale = ObjectAnimator.a(target, "scaleY", 0.1f, 1);
	        yscale.a_(500);

	        ObjectAnimator x1 = ObjectAnimator.a(target, "scaleX", 1f, 0.7f,1f,0.7f);
	        x1.a_(500);
	        x1.a(200);
	        ObjectAnimator y1 = ObjectAnimator.a(target, "scaleY", 1f,0.7f, 1f, 0.7f);
	        y1.a_(500);
	        y1.a(200);
	        //wait 200ms
	        final AnimatorSet animatorSet = new AnimatorSet();
	        animatorSet.a(x).a(y).b(x1);
	        animatorSet.a(xscale).a(yscale).b(y1);
	        
	        animatorSet.a(new LinearInterpolator());
	        animatorSet.a();
	        
	        animatorSet.a(new Animator.AnimatorListener() {
	            @Override
	            public void b(Animator animation) {
	                
	            }

	            @Override
	            public void c(Animator animation) {
	            	// Started from c, so the exit always follows the entrance, moving from
	            	// positions[end] toward positions[endPosition].
	            	animateExit(target,index,end,endPosition,positons);
	            }

	            @Override
	            public void a(Animator animation) {

	            }

	            @Override
	            public void d(Animator animation) {

	            }
	        });
	    }

	 private static void animateExit(final View target,final int index,final int end,final int endPosition,final GiftPositionB[] positons) {
	        // "x" and "y" take absolute targets here, unlike the offsets computed in
	        // moveToPosition.
	        ObjectAnimator x = ObjectAnimator.a(target, "x", positons[endPosition].x);
	        x.a_(500);
	        ObjectAnimator y = ObjectAnimator.a(target, "y", positons[endPosition].y);
	        y.a_(500);
	        ObjectAnimator xscale = ObjectAnimator.a(target, "scaleX", 1, 0.1f);
	        xscale.a_(500);
	        ObjectAnimator yscale = ObjectAnimator.a(target, "scaleY", 1, 0.1f);
	        yscale.a_(500);

	        final AnimatorSet animatorSet = new AnimatorSet();
	        animatorSet.a(x).a(y);
	        animatorSet.a(xscale).a(yscale);
	        
	        animatorSet.a(new LinearInterpolator());
	        animatorSet.a();
	        animatorSet.a(new Animator.AnimatorListener() {
	            @Override
	            public void b(Animator animation) {

	            }

	            @Override
	            public void c(Animator animation) {
	            	MLog.e("GiftAnimationUtil", System.currentTimeMillis()+"==end");
	                // Leaves the view hidden and placed at positions[endPosition].
	                resetToPosition(target, endPosition, false,positons);
	            }

	            @Override
	            public void a(Animator animation) {
	            	
	            }

	            @Override
	            public void d(Animator animation) {

	            }
	        });
	    }
	
	public static void showGiftStep(final View target,final int startIndex,final int index,final int endIndex,final GiftPositionB[] positions){
		final ObjectAnimator objcetAnimator = new ObjectAnimator();
		resetToPosition(target, startIndex, true,positions);
		
		ViewPropertyAnimator.a(target).k(0).m(0)
		.a(new LinearInterpolator()).a(500L)
				.e(0).b(30L).o(1.2f).q(1.2f).a(new Animator.AnimatorListener() {
			@Override
				public void c(Animator animation) {
			pulseScale(target, startIndex, index, endIndex,positions);
				}

			@Override
			public void a(Animator arg0) {
				
				
			}

			@Override
			public void b(Animator arg0) {
				
				
			}

			@Override
			public void d(Animator arg0) {
				
				
			}
		});
		
	}

	public static void moveToPosition(final View target, final int index, final int start, final int childWantToShow,final GiftPositionB[] positions) {
		// Offsets are relative to positions[start]. For example, start (100, 400) and target (300,
		// 50) give (200, -350).
		float x = positions[childWantToShow].x-positions[start].x;
		float y = positions[childWantToShow].y-positions[start].y;
		ViewPropertyAnimator.a(target).k(x).m(y).a(new LinearInterpolator()).a(500L)
		.e(0).b(200L).o(0.1f).q(0.1f).a(new Animator.AnimatorListener() {
			
			@Override
			public void c(Animator animation) {
				// Leaves the view hidden at childWantToShow, ready for the next sequence.
				resetToPosition(target, childWantToShow, false,positions);
			}
			
			@Override
			public void a(Animator animator) {
				
			}
			
			@Override
			public void b(Animator animator) {
				
			}
			
			@Override
			public void d(Animator animator) {
				
			}
		});
	}
	
	public static void pulseScale(final View view,final int index,final int startIndex,final int endIndex,final GiftPositionB[] positions) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator scaleX = ObjectAnimator.a(view,"scaleX",1.2f,0.8f,1.2f,0.8f);
		ObjectAnimator scaleY = ObjectAnimator.a(view,"scaleY",1.2f,0.8f,1.2f,0.8f);

		set.a(scaleX).a(scaleY);
		set.c(300L);
		set.a();
		
		set.a(new Animator.AnimatorListener() {
			
			@Override
			public void c(Animator arg0) {
				moveToPosition(view, index, startIndex, endIndex,positions);
			}
			
			@Override
			public void a(Animator arg0) {
				
			}
			
			@Override
			public void b(Animator arg0) {
				
				
			}
			
			@Override
			public void d(Animator arg0) {
				
			}
		});
	}

	
	
	public static void snapToPosition(final View target, final int index, int start, final int childWantToShow,final GiftPositionB[] positions) {
		float targetX = positions[childWantToShow].x;
    	float startX = positions[start].x;
    	float targetY = positions[childWantToShow].y;
    	float startY = positions[start].y;
    	// Same offsets as moveToPosition. Only the numbers given to the animator differ: 1L and
    	// 100L instead of 500L and 200L.
    	ViewPropertyAnimator.a(target).k(positions[childWantToShow].x-positions[start].x).m(positions[childWantToShow].y-positions[start].y)
		.a(new LinearInterpolator()).a(1L)
		.e(0).b(100L).o(0.1f).q(0.1f).a(new Animator.AnimatorListener() {
			
			@Override
			public void c(Animator animation) {
				resetToPosition(target, childWantToShow, false,positions);
			}
			
			@Override
			public void a(Animator animator) {
				
			}
			
			@Override
			public void b(Animator animator) {
				
			}
			
			@Override
			public void d(Animator animator) {
				
			}
		});
	}

	
	 public static void slideIn(final View panel, final TextView bkg) {
	        panel.setVisibility(View.VISIBLE);
	        // Slides in from 500 px right of its layout position. The slide-out is chained from c.
	        ObjectAnimator x = ObjectAnimator.a(panel, "translationX", 500f, 0f);
	        x.a(new LinearInterpolator());
	        x.a_(500);
	        x.a(new Animator.AnimatorListener() {
	            @Override
	            public void c(Animator animation) {
	                focusAndSlideOut(panel, bkg);
	            }

	            @Override
	            public void a(Animator animation) {

	            }

	            @Override
	            public void b(Animator animation) {

	            }

	            @Override
	            public void d(Animator animation) {

	            }
	        });
	        x.a();
	    }

	    static void focusAndSlideOut(final View panel, final TextView bkg) {
	        bkg.requestFocus();
	        slideOut(panel, bkg);
	    }

	    static void slideOut(final View panel, final TextView bkg) {
	        // Ends 1000 px left of the layout position. The panel is not hidden afterwards.
	        ObjectAnimator out = ObjectAnimator.a(panel, "translationX", 0f, -1000f);
	        out.a_(500);
	        out.a(new LinearInterpolator());
	        out.a(2500);
	        out.a();
	        out.a(new Animator.AnimatorListener() {
	            @Override
	            public void c(Animator animation) {

	            }

	            @Override
	            public void a(Animator animation) {

	            }

	            @Override
	            public void b(Animator animation) {

	            }

	            @Override
	            public void d(Animator animation) {

	            }
	        });
	    }

	    /**
	     * The container needs at least childIds.size() children, each an ImageView. Otherwise
	     * getChildAt returns null or the cast fails.
	     */
	    public static void fillChildren(final ViewGroup container,final ImageView target,final List<Integer> childIds,final GiftPositionB[] positions) {
	    	container.setVisibility(View.VISIBLE);
	        int count = container.getChildCount();
	        for (int i = 0; i < childIds.size(); i++) {
	            ImageView editText = (ImageView) container.getChildAt(i);
	            // Every child shows the target's drawable but flies to its own slot from childIds.
	            editText.setImageDrawable(target.getDrawable());
	            container.getChildAt(i).setVisibility(View.VISIBLE);
	           scaleAndReset(editText,childIds.get(i),positions);
	        }
	    }

	    static void scaleAndReset(final View target,final int index,final GiftPositionB[] positions) {
	        final ObjectAnimator xScale = ObjectAnimator.a(target, "scaleX", 1f, 0.7f,1,0.7f);
	        xScale.a_(500);
	        xScale.a(200);
	        final ObjectAnimator yScale = ObjectAnimator.a(target, "scaleY", 1f, 0.7f, 1f, 0.7f);
	        yScale.a_(500);
	        yScale.a(200);
	        AnimatorSet scalexy = new AnimatorSet();
	        scalexy.a(xScale).a(yScale);
	        scalexy.a(new Animator.AnimatorListener() {
	            @Override
	            public void c(Animator animation) {
	                // All children first snap to the second-to-last slot, so each one flies out
	                // from the same point.
	                resetToEnd(target, true,positions);
	                moveFromScreenLocation(target,index,positions);
	            }

	            @Override
	            public void a(Animator animation) {

	            }

	            @Override
	            public void b(Animator animation) {

	            }

	            @Override
	            public void d(Animator animation) {

	            }
	        });
	        scalexy.a();
	    }
	    
	    static void moveFromScreenLocation(final View target,final int index,final GiftPositionB[] positions) {
	        int[] location = new int[2];
	        target.getLocationOnScreen(location);
	        float txTo;
	        float tyTo;
	        // the screen location of the first run is used for all later runs
	        if(firstRun){
	            screenLocation=location;
	        }

	        firstRun=false;

	        if(screenLocation!=null){
	         // Worked example: slot (300, 200) with recorded location (40, 120) gives offsets
	         // (260, 80).
	         txTo = positions[index].x - screenLocation[0];
	         tyTo = positions[index].y - screenLocation[1];
	        }else{
	        	txTo = positions[index].x - location[0];
		        tyTo = positions[index].y - location[1];
	        }
	        
	        ViewPropertyAnimator.a(target).k(txTo).m(tyTo)
			.a(new LinearInterpolator()).a(600L)
			.e(0).b(200L).o(0.1f).q(0.1f).a(new Animator.AnimatorListener() {
				
				@Override
				public void c(Animator animation) {
					target.setVisibility(View.GONE);
					resetToEnd(target, false,positions);
				}
				
				@Override
				public void a(Animator animator) {
					// Made visible in a, then hidden and reset in c.
					target.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void b(Animator animator) {
					
				}
				
				@Override
				public void d(Animator animator) {
					
				}
			});
	    }

	    public static void resetToEnd(final View target,boolean visible,final GiftPositionB[] positions) {
	        target.setVisibility(View.GONE);
	        ViewHelper.g(target, 1);
	        ViewHelper.h(target, 1);
	        // The same second-to-last slot that playEntrance uses as its end.
	        int end=positions.length-2;
	        //default position
	        ViewHelper.k(target,positions [end].x);
	        ViewHelper.l(target, positions[end].y);

	        if(visible){
	            target.setVisibility(View.VISIBLE);
	        }
	    }

	    public static void startGiftSequence(final List<Integer> childWantToShow,final ViewGroup container, final ImageView target,final int endIndex,final int start,final GiftPositionB[] positions) {
	        resetToPosition(target,endIndex,true,positions);
	        ViewPropertyAnimator.a(target).k(0).m(0)
	        		.a(new LinearInterpolator()).a(600L)
                    .e(0).b(300L).o(1).q(1f).a(new Animator.AnimatorListener() {
						
						@Override
						public void c(Animator arg0) {
			                // Once the target has returned, it is hidden at the end slot and the
			                // children take over through fillChildren.
			                resetToPosition(target, positions.length-2, false,positions);
			                fillChildren(container, target, childWantToShow,positions);
						}
						
						@Override
						public void a(Animator arg0) {
							
						}
						
						@Override
						public void b(Animator arg0) {
							
						}
						
						@Override
						public void d(Animator arg0) {
							
						}
					});
	    }
}
