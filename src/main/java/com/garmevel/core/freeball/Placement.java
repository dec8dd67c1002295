/*
 * Anchors new balls around one placed ball. The circle around it is split into 180 slots of 2
 * degrees, starting from a random angle. tryPlace walks the free slots, puts the target just
 * touching the anchor there, and takes the first spot that stays inside the area and overlaps no
 * placed ball. Each success marks its slot and raises placedCount, which the comparator reads.
 */
package com.garmevel.core.freeball;

import android.text.TextUtils;

import java.util.List;

final class Placement<T> {

    int width;
    int height;

    Ball<T> ball;
    /**
     * Entries start as null, which counts as free.
     */
    Boolean[] occupied;
    float angle;
    float angleStep;
    int placedCount; // 积累的布局球数量

    Placement(int width, int height) {
        this.width = width;
        this.height = height;
        this.angle = (float) Math.toRadians(BallLayout.RANDOM.nextInt(360));
        this.occupied = new Boolean[180];
        this.angleStep = 360f / occupied.length;
        this.placedCount = 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by the ball's value. A value with an empty text never equals anything.
        if (TextUtils.isEmpty(ball.getValue().toString()) || o == null || !(o instanceof Placement)) {
            return false;
        }
        Placement p = (Placement) o;
        return ball.getValue().equals(p.ball.getValue());
    }

    boolean tryPlace(List<Placement<T>> placementList, Ball<T> target) {
        boolean placed = false;
        // Centres this far apart make the two circles just touch; the start point is that distance
        // straight above the anchor.
        float dst = ball.getRadius() + target.getRadius();
        float cx = ball.getPosition().x;
        float cy = ball.getPosition().y;
        float x = ball.getPosition().x;
        float y = ball.getPosition().y - dst;
        for (int i = 0; i < occupied.length; i++) {
            if (occupied[i] != null && occupied[i]) continue;
            // Slot i lies at 2i degrees plus the random offset; with a 90 degree offset, slot 45
            // lands at 180 degrees.
            float radian = (float) Math.toRadians(angleStep * i) + angle;
            // 将球心正上方的相切位置绕球心旋转
            float nx = (float) (cx + (x - cx) * Math.cos(radian) + (y - cy) * Math.sin(radian));
            float ny = (float) (cy + (y - cy) * Math.cos(radian) - (x - cx) * Math.sin(radian));
            // 判断是否越界
            if (nx - target.getRadius() < 0 || nx + target.getRadius() > width) continue;
            if (ny - target.getRadius() < 0 || ny + target.getRadius() > height) continue;
            boolean conflicted = false;
            // The list includes this placement, so the anchor itself is checked; circles that
            // exactly touch pass because the test is strict.
            for (Placement<T> p : placementList) {
                double d = Math.sqrt(Math.pow(p.ball.getPosition().x - nx, 2) +
                        Math.pow(p.ball.getPosition().y - ny, 2));
                if (d < p.ball.getRadius() + target.getRadius()) { // 与已放置的气泡相交了
                    conflicted = true;
                    break;
                }
            }
            if (conflicted) continue;
            placed = true;
            // A used slot is skipped on later calls, so each anchor offers at most 180 spots.
            occupied[i] = true;
            placedCount++;
            target.setPosition(nx, ny);
            return placed;
        }
        return placed;
    }

}
