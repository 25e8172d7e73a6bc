/*
 * Keeps a fixed-size ring of the latest samples and a running total, which each add updates by
 * subtracting the slot it overwrites.
 */
package com.melsalix.util;

public class MovingAverage {

  private double[] samples;
  private int size;
  private int index = 0;
  private double total = 0;

  public MovingAverage(int size) {
    this.size = size;
    samples = new double[size];
    for (int i = 0; i < size; i++)
      samples[i] = 0.0d;
  }

  public void add(double x) {
    total -= samples[index];
    samples[index] = x;
    total += x;
    if (++index == size)
      index = 0; // wrap around
  }

  public double getAverage() {
    // Always divides by size, so unfilled zero slots count: with size 4, after add(8) the average
    // is 2.
    return total / size;
  }

  public double getTotal() {
	  return total;
  }
  
  public int getSize() {
	  return size;
  }
}
